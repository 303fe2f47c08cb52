// Stand-in for the stewardship client library: a campaign with the fields of its records.
package org.talend.datastewardship.client;

import java.util.ArrayList;
import java.util.List;

public class CampaignDetail {

    private final List<RecordField> fields = new ArrayList<>();

    public List<RecordField> getFields() {
        return fields;
    }

    public static class RecordField {

        private final String name;

        private final String type;

        private final boolean mandatory;

        public RecordField(String name, String type, boolean mandatory) {
            this.name = name;
            this.type = type;
            this.mandatory = mandatory;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }
}
