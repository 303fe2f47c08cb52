// Stand-in for the studio host: the code language of a project.
package org.talend.core.language;

public enum ECodeLanguage {
    JAVA,
    PERL
}
