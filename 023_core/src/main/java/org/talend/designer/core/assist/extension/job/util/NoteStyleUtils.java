/*
 * Translates a Note's visual style between a NoteStyle and the note's map form. readStyle combines
 * the legacy "elementParameter" list with the "parameters" map, with the map winning, then
 * converts each stored value and falls back to defaults. toParameters validates each set field and
 * turns it into string parameters; applyStyle overlays those on a copy of the note's "parameters"
 * map, and validate calls toParameters only for its exceptions. toEmfColor and toDisplayColor
 * convert between "#RRGGBB" display form and stored "R;G;B". Each alignment becomes one boolean
 * flag per position, with exactly one flag true.
 */
package org.talend.designer.core.assist.extension.job.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.designer.core.assist.extension.job.tool.model.NoteStyle;
import org.talend.designer.core.model.components.EParameterName;

/**
 * Converts the normalized Note visual style into EMF component parameters and
 * back. Colors are stored as "R;G;B" where each component is an integer in
 * [0,255].
 */
public final class NoteStyleUtils {

    /**
     * Top-level note key of the name-to-value parameter map; applyStyle writes only here, never to
     * the legacy list.
     */
    public static final String PARAMETERS_KEY = "parameters";

    /**
     * Legacy note key holding a list of maps with "name" and "value" entries.
     */
    private static final String ELEMENT_PARAMETER_KEY = "elementParameter";

    private static final String NOTE_COLOR = EParameterName.NOTE_COLOR.getName();

    private static final String NOTETXT_COLOR = EParameterName.NOTETXT_COLOR.getName();

    private static final String NOTE_LINECOLOR = EParameterName.NOTE_LINECOLOR.getName();

    private static final String NOTE_FONT = EParameterName.NOTE_FONT.getName();

    private static final String FONT_SIZE = EParameterName.FONT_SIZE.getName();

    private static final String FONT_BOLD = EParameterName.FONT_BOLD.getName();

    private static final String FONT_ITALIC = EParameterName.FONT_ITALIC.getName();

    private static final String NOTETXT_LEFT = EParameterName.NOTETXT_LEFT.getName();

    private static final String NOTETXT_CENTER = EParameterName.NOTETXT_CENTER.getName();

    private static final String NOTETXT_RIGHT = EParameterName.NOTETXT_RIGHT.getName();

    private static final String NOTETXT_TOP = EParameterName.NOTETXT_TOP.getName();

    private static final String NOTELABEL_CENTER = EParameterName.NOTELABEL_CENTER.getName();

    private static final String NOTETXT_BOTTOM = EParameterName.NOTETXT_BOTTOM.getName();

    /**
     * Insertion order matters: readAlignment returns the first flag that reads true, and
     * putAlignment lists these keys in its error message.
     */
    private static final Map<String, String> HORIZONTAL_ALIGNMENTS = orderedMap("LEFT", NOTETXT_LEFT, "CENTER",
            NOTETXT_CENTER, "RIGHT", NOTETXT_RIGHT);

    private static final Map<String, String> VERTICAL_ALIGNMENTS = orderedMap("TOP", NOTETXT_TOP, "CENTER",
            NOTELABEL_CENTER, "BOTTOM", NOTETXT_BOTTOM);

    /**
     * Means "no usable color": readColor returns it for unreadable stored values, and toEmfColor
     * returns it for blank input.
     */
    private static final String DEFAULT_COLOR = "";

    private static final String DEFAULT_FONT_FAMILY = "Times New Roman";

    private static final int DEFAULT_FONT_SIZE = 10;

    private static final String DEFAULT_ALIGNMENT = "CENTER";

    /**
     * Inclusive bounds enforced only by toParameters; readStyle and toNormalizedFields do not
     * clamp.
     */
    private static final int MIN_FONT_SIZE = 1;

    private static final int MAX_FONT_SIZE = 128;

    /**
     * Six hex digits with an optional leading "#".
     */
    private static final Pattern HEX_COLOR = Pattern.compile("#?([0-9a-fA-F]{6})");

    /**
     * The three-digit form requires "#", so "abc" matches no pattern and is rejected.
     */
    private static final Pattern SHORT_HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{3})");

    /**
     * The "rgb(" prefix and ")" are independently optional, and ";" and "," may be mixed. Up to
     * three digits are allowed, so "300" passes here and is rejected by the range check.
     */
    private static final Pattern RGB_COLOR = Pattern
            .compile("(?:rgb\\s*\\(\\s*)?(\\d{1,3})\\s*[;,]\\s*(\\d{1,3})\\s*[;,]\\s*(\\d{1,3})\\s*\\)?",
                    Pattern.CASE_INSENSITIVE);

    private NoteStyleUtils() {
    }

    /**
     * A null note gives null. Missing or unreadable values fall back to: empty colors, "Times New
     * Roman", size 10, not bold, not italic, CENTER. A non-numeric size also falls back to 10.
     */
    public static NoteStyle readStyle(final Map<String, Object> note) {
        if (note == null) {
            return null;
        }
        final Map<String, Object> parameters = readParameters(note);
        final NoteStyle style = new NoteStyle();
        style.setBackgroundColor(readColor(parameters.get(NOTE_COLOR)));
        style.setTextColor(readColor(parameters.get(NOTETXT_COLOR)));
        style.setBorderColor(readColor(parameters.get(NOTE_LINECOLOR)));
        style.setFontFamily(firstNonNull(asNonBlankString(parameters.get(NOTE_FONT)), DEFAULT_FONT_FAMILY));
        style.setFontSize(firstNonNull(asInteger(parameters.get(FONT_SIZE)), DEFAULT_FONT_SIZE));
        style.setBold(firstNonNull(asBoolean(parameters.get(FONT_BOLD)), Boolean.FALSE));
        style.setItalic(firstNonNull(asBoolean(parameters.get(FONT_ITALIC)), Boolean.FALSE));
        // No true flag in a group gives CENTER.
        style.setHorizontalAlignment(firstNonNull(readAlignment(parameters, HORIZONTAL_ALIGNMENTS), DEFAULT_ALIGNMENT));
        style.setVerticalAlignment(firstNonNull(readAlignment(parameters, VERTICAL_ALIGNMENTS), DEFAULT_ALIGNMENT));
        return style;
    }

    /** EMF color as #RRGGBB, or an empty string when the EMF value is unusable. */
    private static String readColor(final Object emfColor) {
        return firstNonNull(toDisplayColor(emfColor), DEFAULT_COLOR);
    }

    public static void applyStyle(final Map<String, Object> note, final NoteStyle style) {
        // An empty result (null style or all fields null) leaves the note untouched. Otherwise the
        // note must be non-null.
        final Map<String, Object> styleParameters = toParameters(style);
        if (styleParameters.isEmpty()) {
            return;
        }
        final Object current = note.get(PARAMETERS_KEY);
        // Builds a new map instead of changing the existing one. Parameters the style does not set
        // keep their current values.
        final Map<String, Object> parameters = current instanceof Map<?, ?> currentMap ? new LinkedHashMap<String, Object>((Map<String, Object>) currentMap) : new LinkedHashMap<String, Object>();
        parameters.putAll(styleParameters);
        note.put(PARAMETERS_KEY, parameters);
    }

    /**
     * Fails fast with an IllegalArgumentException when the style contains a
     * value that cannot be represented in the EMF model (bad color format, font
     * size out of range, blank font family, unknown alignment).
     */
    public static void validate(final NoteStyle style) {
        // The result is discarded; the call only throws for the first invalid field.
        toParameters(style);
    }

    public static Map<String, Object> toParameters(final NoteStyle style) {
        final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        if (style == null) {
            return parameters;
        }
        putColor(parameters, NOTE_COLOR, "backgroundColor", style.getBackgroundColor());
        putColor(parameters, NOTETXT_COLOR, "textColor", style.getTextColor());
        putColor(parameters, NOTE_LINECOLOR, "borderColor", style.getBorderColor());
        // The family is trimmed, and a blank family is rejected rather than skipped.
        if (style.getFontFamily() != null) {
            final String fontFamily = style.getFontFamily().trim();
            if (fontFamily.isEmpty()) {
                throw new IllegalArgumentException("Note style fontFamily must not be blank.");
            }
            parameters.put(NOTE_FONT, fontFamily);
        }
        if (style.getFontSize() != null) {
            final int fontSize = style.getFontSize();
            if (fontSize < MIN_FONT_SIZE || fontSize > MAX_FONT_SIZE) {
                throw new IllegalArgumentException("Note style fontSize must be between " + MIN_FONT_SIZE + " and "
                        + MAX_FONT_SIZE + ", but got " + fontSize + ".");
            }
            // Stored as a decimal string, e.g. 12 becomes "12"; booleans become "true" or "false".
            parameters.put(FONT_SIZE, String.valueOf(fontSize));
        }
        if (style.getBold() != null) {
            parameters.put(FONT_BOLD, style.getBold().toString());
        }
        if (style.getItalic() != null) {
            parameters.put(FONT_ITALIC, style.getItalic().toString());
        }
        putAlignment(parameters, HORIZONTAL_ALIGNMENTS, "horizontalAlignment", style.getHorizontalAlignment());
        putAlignment(parameters, VERTICAL_ALIGNMENTS, "verticalAlignment", style.getVerticalAlignment());
        return parameters;
    }

    /**
     * Normalized field values of a style: colors in EMF form, trimmed font
     * family and normalized alignments; an unsupported color is rejected.
     */
    public static Map<String, Object> toNormalizedFields(final NoteStyle style) {
        final Map<String, Object> fields = new LinkedHashMap<String, Object>();
        if (style == null) {
            return fields;
        }
        putIfNotNull(fields, "backgroundColor", style.getBackgroundColor() == null ? null
                : toEmfColor(style.getBackgroundColor()));
        putIfNotNull(fields, "textColor", style.getTextColor() == null ? null : toEmfColor(style.getTextColor()));
        putIfNotNull(fields, "borderColor", style.getBorderColor() == null ? null : toEmfColor(style.getBorderColor()));
        putIfNotNull(fields, "fontFamily", style.getFontFamily() == null ? null : style.getFontFamily().trim());
        putIfNotNull(fields, "fontSize", style.getFontSize());
        putIfNotNull(fields, "bold", style.getBold());
        putIfNotNull(fields, "italic", style.getItalic());
        putIfNotNull(fields, "horizontalAlignment",
                style.getHorizontalAlignment() == null ? null : normalizeAlignment(style.getHorizontalAlignment()));
        putIfNotNull(fields, "verticalAlignment",
                style.getVerticalAlignment() == null ? null : normalizeAlignment(style.getVerticalAlignment()));
        return fields;
    }

    private static void putIfNotNull(final Map<String, Object> map, final String key, final Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Overlays the explicitly set fields of the patch (merge semantics) on the
     * base style; null patch fields keep the base value.
     */
    public static NoteStyle merge(final NoteStyle base, final NoteStyle patch) {
        // When one side is null the other is returned as the same object, not a copy.
        if (patch == null) {
            return base;
        }
        if (base == null) {
            return patch;
        }
        final NoteStyle merged = new NoteStyle();
        // Each field takes the patch value when non-null; an empty-string color in the patch is
        // non-null and therefore overrides the base.
        merged.setBackgroundColor(firstNonNull(patch.getBackgroundColor(), base.getBackgroundColor()));
        merged.setTextColor(firstNonNull(patch.getTextColor(), base.getTextColor()));
        merged.setBorderColor(firstNonNull(patch.getBorderColor(), base.getBorderColor()));
        merged.setFontFamily(firstNonNull(patch.getFontFamily(), base.getFontFamily()));
        merged.setFontSize(firstNonNull(patch.getFontSize(), base.getFontSize()));
        merged.setBold(firstNonNull(patch.getBold(), base.getBold()));
        merged.setItalic(firstNonNull(patch.getItalic(), base.getItalic()));
        merged.setHorizontalAlignment(firstNonNull(patch.getHorizontalAlignment(), base.getHorizontalAlignment()));
        merged.setVerticalAlignment(firstNonNull(patch.getVerticalAlignment(), base.getVerticalAlignment()));
        return merged;
    }

    /**
     * Accepts "#RRGGBB" (case-insensitive, # optional, 6 hex digits), "#RGB"
     * (expanded to 6 digits) or "R;G;B"/"R,G,B" (decimal components 0-255).
     */
    public static String toEmfColor(final String color) {
        // Null or blank input returns the empty default color instead of throwing.
        final String value = color == null ? "" : color.trim();
        if (value.isEmpty()) {
            return DEFAULT_COLOR;
        }
        final Matcher hex = HEX_COLOR.matcher(value);
        if (hex.matches()) {
            // Example: "#FFF2CC" parses to 0xFFF2CC and gives 255;242;204 from the high, middle
            // and low bytes.
            final int rgb = Integer.parseInt(hex.group(1), 16);
            return ((rgb >> 16) & 0xFF) + ";" + ((rgb >> 8) & 0xFF) + ";" + (rgb & 0xFF);
        }
        final Matcher shortHex = SHORT_HEX_COLOR.matcher(value);
        if (shortHex.matches()) {
            final String digits = shortHex.group(1);
            // Each digit is doubled: "#abc" becomes aa, bb, cc, giving 170;187;204.
            return Integer.parseInt(digits.substring(0, 1).repeat(2), 16) + ";"
                    + Integer.parseInt(digits.substring(1, 2).repeat(2), 16) + ";"
                    + Integer.parseInt(digits.substring(2, 3).repeat(2), 16);
        }
        final Matcher rgb = RGB_COLOR.matcher(value);
        if (rgb.matches()) {
            final int red = Integer.parseInt(rgb.group(1));
            final int green = Integer.parseInt(rgb.group(2));
            final int blue = Integer.parseInt(rgb.group(3));
            // Components cannot be negative because the pattern allows digits only, so only the
            // upper bound is checked. "300,0,0" falls through to the exception.
            if (red <= 255 && green <= 255 && blue <= 255) {
                return red + ";" + green + ";" + blue;
            }
        }
        throw new IllegalArgumentException("Unsupported Note color '" + color
                + "'. Use \"#RRGGBB\" (for example \"#FFF2CC\") or \"R;G;B\" with components 0-255.");
    }

    /** Renders a stored EMF color as #RRGGBB, or null when the value is unusable. */
    public static String toDisplayColor(final Object emfColor) {
        // Inverse of toEmfColor, but only ";" separators are accepted. Example: "255;242;204"
        // gives "#FFF2CC".
        final String value = asNonBlankString(emfColor);
        if (value == null) {
            return null;
        }
        final String[] parts = value.split(";");
        // Any count other than three parts, a non-integer part, or a component outside 0-255 gives
        // null instead of an exception.
        if (parts.length != 3) {
            return null;
        }
        try {
            final int red = Integer.parseInt(parts[0].trim());
            final int green = Integer.parseInt(parts[1].trim());
            final int blue = Integer.parseInt(parts[2].trim());
            if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
                return null;
            }
            // Locale.ROOT keeps the uppercase hex output independent of the default locale.
            return String.format(Locale.ROOT, "#%02X%02X%02X", red, green, blue);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> readParameters(final Map<String, Object> note) {
        final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        if (note == null) {
            return parameters;
        }
        Object legacy;
        // Legacy entries are read first so that "parameters" entries with the same name overwrite
        // them below. Entries without a name are skipped; null values are kept.
        if ((legacy = note.get(ELEMENT_PARAMETER_KEY)) instanceof List<?>) {
            final List<?> legacyParameters = (List<?>) legacy;
            for (final Object rawParameter : legacyParameters) {
                if (rawParameter instanceof Map<?, ?> parameter && parameter.get("name") != null) {
                    parameters.put(parameter.get("name").toString(), parameter.get("value"));
                }
            }
        }
        Object simplifiedValue;
        if ((simplifiedValue = note.get(PARAMETERS_KEY)) instanceof Map) {
            final Map<?, ?> simplifiedParameters = (Map<?, ?>) simplifiedValue;
            parameters.putAll((Map<? extends String, ? extends Object>) simplifiedParameters);
        }
        return parameters;
    }

    private static void putColor(final Map<String, Object> parameters, final String parameterName,
            final String fieldName, final String color) {
        if (color == null) {
            return;
        }
        try {
            parameters.put(parameterName, toEmfColor(color));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid Note style " + fieldName + ": " + e.getMessage(), e);
        }
    }

    private static void putAlignment(final Map<String, Object> parameters, final Map<String, String> alignments,
            final String fieldName, final String alignment) {
        if (alignment == null) {
            return;
        }
        final String normalized = normalizeAlignment(alignment);
        final String selectedParameter = alignments.get(normalized);
        if (selectedParameter == null) {
            throw new IllegalArgumentException("Invalid Note style " + fieldName + " '" + alignment
                    + "'. Allowed values: " + String.join(", ", alignments.keySet()) + ".");
        }
        // Writes every flag in the group, so any previous selection is cleared. For example,
        // "middle" gives the CENTER parameter "true" and the LEFT and RIGHT parameters "false".
        for (final String parameterName : alignments.values()) {
            parameters.put(parameterName, String.valueOf(parameterName.equals(selectedParameter)));
        }
    }

    private static String normalizeAlignment(final String alignment) {
        // Uppercasing with Locale.ROOT keeps matching independent of locale-specific case rules.
        // CENTRE and MIDDLE are accepted as synonyms of CENTER.
        final String normalized = alignment.trim().toUpperCase(Locale.ROOT);
        if ("CENTRE".equals(normalized) || "MIDDLE".equals(normalized)) {
            return "CENTER";
        }
        return normalized;
    }

    private static String readAlignment(final Map<String, Object> parameters, final Map<String, String> alignments) {
        for (final Map.Entry<String, String> alignment : alignments.entrySet()) {
            // When several flags are true, the earliest in map order wins.
            if (Boolean.TRUE.equals(asBoolean(parameters.get(alignment.getValue())))) {
                return alignment.getKey();
            }
        }
        return null;
    }

    private static String asNonBlankString(final Object value) {
        if (value == null) {
            return null;
        }
        final String string = value.toString().trim();
        return string.isEmpty() ? null : string;
    }

    private static Integer asInteger(final Object value) {
        if (value instanceof Number number) {
            // Numbers are truncated, e.g. 10.7 gives 10; a string such as "10.5" fails to parse
            // and gives null.
            return number.intValue();
        }
        final String string = asNonBlankString(value);
        if (string == null) {
            return null;
        }
        try {
            return Integer.valueOf(string);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean asBoolean(final Object value) {
        if (value instanceof Boolean bool) {
            return bool;
        }
        final String string = asNonBlankString(value);
        // Only case-insensitive "true" or "false" are recognized; anything else gives null, so the
        // caller's default applies.
        if ("true".equalsIgnoreCase(string)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(string)) {
            return Boolean.FALSE;
        }
        return null;
    }

    private static <T> T firstNonNull(final T first, final T second) {
        return first != null ? first : second;
    }

    /**
     * Takes alternating key and value arguments and keeps their insertion order.
     */
    private static Map<String, String> orderedMap(final String... keyValues) {
        final Map<String, String> map = new LinkedHashMap<String, String>();
        for (int index = 0; index < keyValues.length; index += 2) {
            map.put(keyValues[index], keyValues[index + 1]);
        }
        return map;
    }

}
