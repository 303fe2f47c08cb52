// Stand-in for the studio host: finds and sets tagged values.
package org.talend.cwm.helper;

import java.util.List;

import orgomg.cwm.objectmodel.core.TaggedValue;

public final class TaggedValueHelper {

    private TaggedValueHelper() {
    }

    public static TaggedValue getTaggedValue(String tag, List<TaggedValue> taggedValues) {
        if (taggedValues != null) {
            for (TaggedValue taggedValue : taggedValues) {
                if (tag.equals(taggedValue.getTag())) {
                    return taggedValue;
                }
            }
        }
        return null;
    }

    public static void setTaggedValue(List<TaggedValue> taggedValues, String tag, String value) {
        TaggedValue taggedValue = getTaggedValue(tag, taggedValues);
        if (taggedValue == null) {
            taggedValues.add(new TaggedValue(tag, value));
        } else {
            taggedValue.setValue(value);
        }
    }
}
