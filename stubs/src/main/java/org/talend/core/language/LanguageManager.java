// Stand-in for the studio host: the code language of the open project (set by the host; Java unless told).
package org.talend.core.language;

public final class LanguageManager {

    private static ECodeLanguage currentLanguage = ECodeLanguage.JAVA;

    private LanguageManager() {
    }

    public static ECodeLanguage getCurrentLanguage() {
        return currentLanguage;
    }

    public static void setCurrentLanguage(ECodeLanguage language) {
        currentLanguage = language;
    }
}
