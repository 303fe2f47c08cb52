package org.talend.designer.sapelt.expressionutils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.commons.utils.data.text.StringHelper;
import org.talend.designer.sapelt.language.SapLanguage;
import org.talend.designer.sapelt.language.SapLanguageConstants;
import org.talend.designer.sapelt.model.tableentry.TableEntryLocation;

/**
 * Finds the {@code table~column} references of an expression and rewrites them.
 */
public class DataMapExpressionParser {

    private final SapLanguage language;

    private final Pattern locationPattern;

    public DataMapExpressionParser(SapLanguage language) {
        this.language = language;
        // a reference is not part of a longer word on either side
        this.locationPattern = Pattern.compile("(?<!\\w)" + SapLanguageConstants.LOCATION_PATTERN.trim() + "(?!\\w)"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The references of the expression, in order of appearance. */
    public TableEntryLocation[] parseTableEntryLocations(String expression) {
        List<TableEntryLocation> locations = new ArrayList<TableEntryLocation>();
        // A null expression gives an empty array.
        if (expression != null) {
            Matcher matcher = locationPattern.matcher(expression);
            while (matcher.find()) {
                locations.add(new TableEntryLocation(matcher.group(1), matcher.group(2)));
            }
        }
        return locations.toArray(new TableEntryLocation[locations.size()]);
    }

    /** The expression with every reference to the old location turned into the new one, spacing kept. */
    public String replaceLocation(String expression, TableEntryLocation oldLocation, TableEntryLocation newLocation) {
        // Quoting makes regex characters in the old names match literally.
        String pattern = StringHelper.replacePrms(language.getSubstPatternForReplaceLocation(),
                new Object[] { Pattern.quote(oldLocation.tableName), Pattern.quote(oldLocation.columnName) });
        // The substitution pattern must capture five groups around the names, since groups 1 to 5
        // are put back unchanged. quoteReplacement keeps any $ or \ in the new names literal.
        String replacement = "$1" + Matcher.quoteReplacement(newLocation.tableName) + "$2$3" //$NON-NLS-1$ //$NON-NLS-2$
                + Matcher.quoteReplacement(language.getPrefixField()) + "$4" //$NON-NLS-1$
                + Matcher.quoteReplacement(newLocation.columnName) + "$5"; //$NON-NLS-1$
        return Pattern.compile("(?<!\\w)" + pattern + "(?!\\w)").matcher(expression).replaceAll(replacement); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
