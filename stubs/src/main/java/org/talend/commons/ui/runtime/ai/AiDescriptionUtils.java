// Stand-in for the studio host: TODO.
package org.talend.commons.ui.runtime.ai;

public class AiDescriptionUtils {
}
