/*
 * Lazily loads rating.properties from this class's package on the first getQuery call, then
 * answers every later lookup from the cached Properties. A key that is not in the file returns
 * null.
 */
package org.talend.designer.audit.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The weights of the job complexity rating, read from rating.properties beside this class. */
public final class RatingQueryProvider {

    private static final RatingQueryProvider INSTANCE = new RatingQueryProvider();

    private Properties weights;

    private RatingQueryProvider() {
    }

    public static RatingQueryProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls load the file only once. If the file is missing,
     * the IOException leaves weights null, so the next call tries again.
     */
    public synchronized String getQuery(String key) throws IOException {
        if (weights == null) {
            try (InputStream in = RatingQueryProvider.class.getResourceAsStream("rating.properties")) {
                if (in == null) {
                    throw new IOException("rating.properties not found");
                }
                Properties loaded = new Properties();
                loaded.load(in);
                weights = loaded;
            }
        }
        return weights.getProperty(key);
    }
}
