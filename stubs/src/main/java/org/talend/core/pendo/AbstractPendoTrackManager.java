// Stand-in for the studio host: usage tracking (an analytics service that can't be had here):
// the events sent are kept in a list instead of going out.
package org.talend.core.pendo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.talend.core.pendo.properties.IPendoDataProperties;

public abstract class AbstractPendoTrackManager {

    private static final List<Object[]> SENT = new CopyOnWriteArrayList<>();

    public abstract TrackEvent getTrackEvent();

    public abstract IPendoDataProperties collectProperties();

    public void sendTrackToPendo() {
        SENT.add(new Object[] { getTrackEvent(), collectProperties() });
    }

    /** The events sent: each the event and its properties. */
    public static List<Object[]> getSent() {
        return SENT;
    }
}
