// Stand-in for the studio host: a named value attached to a metadata object.
package orgomg.cwm.objectmodel.core;

/**
 * A plain class here; the CWM model's TaggedValue is an EMF object made by its factory.
 */
public class TaggedValue {

    private String tag;

    private String value;

    public TaggedValue(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
