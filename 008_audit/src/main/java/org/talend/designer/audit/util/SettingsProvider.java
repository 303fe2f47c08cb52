package org.talend.designer.audit.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/** The formats of the dates the audit writes. */
public final class SettingsProvider {

    private static final SettingsProvider INSTANCE = new SettingsProvider();

    private SettingsProvider() {
    }

    public static SettingsProvider getInstance() {
        return INSTANCE;
    }

    /** Timestamps written in the audit rows. */
    public DateFormat getReportDateFormat() {
        // A new instance on each call, because SimpleDateFormat keeps state and is not
        // thread-safe. Uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** The time part of an audit's name. */
    public DateFormat getReportFileDateFormat() {
        // No colons or spaces, so the result can go into a file name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss");
    }
}
