// Stand-in for the studio host: the product's branding (names, licence header of generated code).
package org.talend.core.ui.branding;

import org.talend.core.IService;

public interface IBrandingService extends IService {

    String getFullProductName();

    /** The product's short name: the initials of its full name unless the branding names one. */
    default String getAcronym() {
        StringBuilder acronym = new StringBuilder();
        for (String word : getFullProductName().split("\\s+")) {
            if (!word.isEmpty()) {
                acronym.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return acronym.toString();
    }
}
