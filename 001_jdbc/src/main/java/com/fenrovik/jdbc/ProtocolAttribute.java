/*
 * Describes session attributes and their payload kinds by numeric id. kindOf tells
 * DWAInputStream.readAttribute how to decode a payload, and toString gives a log form that hides
 * password values. The ATTR_ constants hold only ids, and value and binaryLength are filled per
 * use. writeAttribute picks the encoding from the value's runtime type, not from kindOf, so the
 * value placed in an attribute must match its id's kind.
 */
package com.fenrovik.jdbc;

/**
 * A session attribute carried in a message header or in the login packet: int16 id, int32 payload
 * length, payload. The id fixes the payload's kind (text, int32, int64, boolean byte or raw bytes).
 * The ATTR_ constants are templates whose ids the connection copies into new attributes.
 */
class ProtocolAttribute {

    /**
     * Payload kinds as read by DWAInputStream.readAttribute; BYTES leaves the payload as a raw
     * byte array.
     */
    static final byte STRING = 0, INT = 1, LONG = 2, BOOL = 3, BYTES = 4;

    /** Payload kind per id (index = id). */
    private static final byte[] KINDS = {BYTES,
        STRING, STRING, BYTES, STRING, STRING, STRING, STRING, STRING, STRING, STRING, // 1-10
        BOOL, LONG, STRING, INT, LONG, STRING, STRING, STRING, STRING, BYTES, BYTES};  // 11-21
    /**
     * KINDS and NAMES are both indexed by id, with slot 0 as a placeholder, so a new id needs an
     * entry in both arrays in the same position and its own template.
     */
    private static final String[] NAMES = {"?",
        "USERNAME", "PASSWORD", "ENCODED_PASSWORD", "DRIVERNAME", "RELEASE_VERSION", "CLIENTNAME",
        "CLIENTVERSION", "CLIENTOS", "CLIENTOS_USERNAME", "CLIENTRUNTIME", "AUTOCOMMIT", "SESSIONID",
        "CURRENT_SCHEMA", "PROTOCOL_VERSION", "GENERIC_MESSAGE_SIZE", "DATE_FORMAT", "DATETIME_FORMAT",
        "DATE_LANGUAGE", "NUMERIC_CHARACTERS", "PUBLIC_KEY", "RANDOM_PHRASE"};

    /**
     * Templates whose value stays null; copying only the id keeps these shared instances
     * unchanged.
     */
    static final ProtocolAttribute ATTR_USERNAME = new ProtocolAttribute((short) 1);
    static final ProtocolAttribute ATTR_PASSWORD = new ProtocolAttribute((short) 2);
    static final ProtocolAttribute ATTR_ENCODED_PASSWORD = new ProtocolAttribute((short) 3);
    static final ProtocolAttribute ATTR_DRIVERNAME = new ProtocolAttribute((short) 4);
    static final ProtocolAttribute ATTR_RELEASE_VERSION = new ProtocolAttribute((short) 5);
    static final ProtocolAttribute ATTR_CLIENTNAME = new ProtocolAttribute((short) 6);
    static final ProtocolAttribute ATTR_CLIENTVERSION = new ProtocolAttribute((short) 7);
    static final ProtocolAttribute ATTR_CLIENTOS = new ProtocolAttribute((short) 8);
    static final ProtocolAttribute ATTR_CLIENTOS_USERNAME = new ProtocolAttribute((short) 9);
    static final ProtocolAttribute ATTR_CLIENTRUNTIME = new ProtocolAttribute((short) 10);
    static final ProtocolAttribute ATTR_AUTOCOMMIT = new ProtocolAttribute((short) 11);
    static final ProtocolAttribute ATTR_SESSIONID = new ProtocolAttribute((short) 12);
    static final ProtocolAttribute ATTR_CURRENT_SCHEMA = new ProtocolAttribute((short) 13);
    static final ProtocolAttribute ATTR_PROTOCOL_VERSION = new ProtocolAttribute((short) 14);
    static final ProtocolAttribute ATTR_GENERIC_MESSAGE_SIZE = new ProtocolAttribute((short) 15);
    static final ProtocolAttribute ATTR_DATE_FORMAT = new ProtocolAttribute((short) 16);
    static final ProtocolAttribute ATTR_DATETIME_FORMAT = new ProtocolAttribute((short) 17);
    static final ProtocolAttribute ATTR_DATE_LANGUAGE = new ProtocolAttribute((short) 18);
    static final ProtocolAttribute ATTR_NUMERIC_CHARACTERS = new ProtocolAttribute((short) 19);
    static final ProtocolAttribute ATTR_PUBLIC_KEY = new ProtocolAttribute((short) 20);
    static final ProtocolAttribute ATTR_RANDOM_PHRASE = new ProtocolAttribute((short) 21);

    short id;
    /**
     * null means a null payload, sent and read as length -1.
     */
    Object value;
    /**
     * Set by readAttribute to the payload length. When positive, writeAttribute sends at most this
     * many bytes of a byte[] value.
     */
    int binaryLength;

    ProtocolAttribute(short id) {
        this.id = id;
    }

    /**
     * Zero, negative and unlisted ids fall back to BYTES, so their payloads pass through
     * undecoded.
     */
    static byte kindOf(short id) {
        return id > 0 && id < KINDS.length ? KINDS[id] : BYTES;
    }

    /**
     * Both password ids print as hidden, byte arrays print only their length, and ids without a
     * name print as their number.
     */
    public String toString() {
        String n = id > 0 && id < NAMES.length ? NAMES[id] : String.valueOf(id);
        if (id == ATTR_PASSWORD.id || id == ATTR_ENCODED_PASSWORD.id) return n + "=<hidden>";
        if (value instanceof byte[]) return n + "=<" + ((byte[]) value).length + " bytes>";
        return n + "=" + value;
    }
}
