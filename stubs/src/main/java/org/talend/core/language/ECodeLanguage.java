// Stand-in for the studio host: the code language of a project.
package org.talend.core.language;

public enum ECodeLanguage {
    JAVA("java"),
    PERL("perl");

    private final String name;

    ECodeLanguage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ECodeLanguage getCodeLanguage(String name) {
        for (ECodeLanguage language : values()) {
            if (language.name.equalsIgnoreCase(name)) {
                return language;
            }
        }
        return null;
    }
}
