// Stand-in for the studio host: TODO.
package org.talend.core.repository.utils;

public class ConvertJobsUtil {
}
