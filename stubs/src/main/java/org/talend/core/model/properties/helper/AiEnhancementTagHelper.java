// Stand-in for the studio host: the "AI enhanced" tag of an item, kept in the property's additional properties;
// the state the item had when first seen in the session is remembered.
package org.talend.core.model.properties.helper;

import java.util.Map;
import java.util.WeakHashMap;

import org.talend.core.model.properties.Property;

public final class AiEnhancementTagHelper {

    public static final String TAG_KEY = "ai_tag"; //$NON-NLS-1$

    public static final String TAG_VALUE = "ai-enhanced"; //$NON-NLS-1$

    private static final Map<Property, Boolean> INITIAL = new WeakHashMap<>();

    private AiEnhancementTagHelper() {
    }

    public static boolean isAiEnhanced(Property property) {
        isInitiallyAiEnhanced(property);
        return property != null && TAG_VALUE.equals(property.getAdditionalProperties().get(TAG_KEY));
    }

    /** Whether the property was tagged the first time it was seen. */
    public static boolean isInitiallyAiEnhanced(Property property) {
        return property != null && INITIAL.computeIfAbsent(property,
                p -> TAG_VALUE.equals(p.getAdditionalProperties().get(TAG_KEY)));
    }

    public static boolean isCachedAsAiEnhanced(Property property) {
        return isAiEnhanced(property);
    }

    public static void tagAsAiEnhanced(Property property) {
        isInitiallyAiEnhanced(property);
        property.getAdditionalProperties().put(TAG_KEY, TAG_VALUE);
    }

    public static void removeAiEnhancedTag(Property property) {
        isInitiallyAiEnhanced(property);
        property.getAdditionalProperties().remove(TAG_KEY);
    }
}
