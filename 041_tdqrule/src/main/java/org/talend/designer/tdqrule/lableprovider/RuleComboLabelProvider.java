/*
 * Labels rule combo entries with the rule's name, shortened when long, and any other element with
 * its toString.
 */
package org.talend.designer.tdqrule.lableprovider;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.LabelProvider;
import org.talend.trr.runtime.Rule;

public class RuleComboLabelProvider extends LabelProvider {

    private static int NAMELIMIT = 40;

    @Override
    public String getText(Object element) {
        if (element == null) {
            return StringUtils.EMPTY;
        }
        if (element instanceof Rule) {
            return getLimitText(((Rule) element).getName());
        }
        return element.toString();
    }

    /**
     * Texts over 40 characters keep the first 25 and last 15 around an ellipsis, so a 50-character
     * name becomes 43 characters; those fixed lengths stay in bounds only while NAMELIMIT is at
     * least 25.
     */
    public static String getLimitText(String text) {
        if (text != null && text.length() > NAMELIMIT) {
            String middleStr = "...";
            String headStr = text.substring(0, 25);
            String endStr = text.substring(text.length() - 15, text.length());
            return headStr + middleStr + endStr;
        }
        return text;

    }

}
