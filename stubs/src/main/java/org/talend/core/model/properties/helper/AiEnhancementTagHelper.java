// Stand-in for the studio host: TODO.
package org.talend.core.model.properties.helper;

public class AiEnhancementTagHelper {
}
