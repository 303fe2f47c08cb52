// Stand-in for the studio host: constants of the designer's properties.
package org.talend.core.model.metadata.designerproperties;

import java.util.Arrays;
import java.util.List;

public final class PropertyConstants {

    private PropertyConstants() {
    }

    /** The CDC modes of a database connection, by the position of their name in the list. */
    public static final class CDCTypeMode {

        public static final int TRIGGER_MODE = 0;

        public static final int LOG_MODE = 1;

        public static final int XSTREAM_MODE = 2;

        private static final List<String> NAMES = Arrays.asList("TRIGGER_MODE", "LOG_MODE", "XSTREAM_MODE"); //$NON-NLS-1$

        private CDCTypeMode() {
        }

        public static String getName(int mode) {
            return NAMES.get(mode);
        }

        public static int indexOf(String name) {
            return NAMES.indexOf(name);
        }
    }
}
