/*
 * Describes one cluster node as a hostname, a port and an ordered list of surrogate IP strings,
 * plus a deleted flag that callers set. An entry can be built from its parts or from a string that
 * splitAtComma breaks into hostname, port, then IPs. toString writes the fields back joined by
 * commas in that order. equals and clone work on the hostname, port and IP list. The static
 * hostEquals compares two host names either textually or by resolving them.
 */
package com.fenrovik.jdbc;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.REProgram;

/**
 * 
 * This class represents a cluster entry.
 * 
 *
 */

public class ClusterEntry {
    /**
     * -1 and null mark an entry whose port and host were never set, as with the no-argument
     * constructor.
     */
    private int port = -1;

    private String hostname = null;

    private List ips; // every element of type String

    private boolean deletedState = false;

    public ClusterEntry() {
        ips = new Vector();
    }

    /**
     * The given list is kept as is, so the caller and this entry share it, and it must hold
     * Strings.
     */
    public ClusterEntry(String hostname, List ips, int port) {
        this.port = port;
        this.hostname = hostname;
        this.ips = ips;
    }

    public ClusterEntry(String hostname, int port) {
        this.port = port;
        this.hostname = hostname;
        ips = new Vector();
    }

    /**
     * Needs at least three fields from splitAtComma: field 0 becomes the lowercased hostname,
     * field 1 the port and the rest the IPs. A non-numeric port throws NumberFormatException.
     */
    public ClusterEntry(String entry) throws Exception {

        ips = new Vector();

        String field[] = ClusterEntry.splitAtComma(entry);

        if (field != null && field.length > 2) {
            port = Integer.parseInt(field[1]);
            hostname = field[0].toLowerCase();
            for (int i = 2; i < field.length; i++) {
                ips.add(field[i]);
            }
        } else {
            throw new Exception("Invalid cluster entry");
        }
    }

    public void setDeleted(boolean deleted) {
        deletedState = deleted;
    }

    public boolean isDeleted() {
        return deletedState;
    }

    public void setHostname(String hn) {
        hostname = hn;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public void clearSurrogateIP() {
        ips.clear();
    }

    public void addSurrogateIP(String ip) {
        ips.add(ip);
    }

    /**
     * A null array leaves the current IPs untouched rather than clearing them.
     */
    public void setSurrogateIPs(String[] newIPs) {
        if (newIPs != null) {
            clearSurrogateIP();
            for (int i = 0; i < newIPs.length; i++) {
                addSurrogateIP(newIPs[i]);
            }
        }
    }

    public String[] getSurrogateIPs() {
        String[] ret = new String[ips.size()];

        for (int i = 0; i < ips.size(); i++) {
            ret[i] = (String) ips.get(i);
        }
        return ret;
    }

    public int getNumberOfSurrogateIPs() {
        return ips.size();
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public String getSurrogateIP(int i) {
        String ret = null;
        if (i < ips.size() && i >= 0) {
            ret = (String) ips.get(i);
        }
        return ret;
    }

    public String toString() {
        final int len = ips.size();
        String ret = null;

        if (len > 0) {
            ret = new StringBuffer().append(hostname).append(",").append(port)
                    .append(",").toString();
            for (int i = 0; i < len; i++) {
                ret = new StringBuffer().append(ret).append((String) ips.get(i))
                        .toString();
                if (i < len - 1) {
                    ret = new StringBuffer().append(ret).append(",").toString();
                }
            }
        }
        return ret;
    }

    /**
     * Compares hostnames and IPs ignoring case and in list order, and ignores the deleted flag. As
     * an overload taking ClusterEntry it does not override Object.equals, so collections do not
     * call it.
     */
    public boolean equals(ClusterEntry ce) {
        if (ce == null) {
            return false;
        }
        if (hostname != null) {
            if (!hostname.equalsIgnoreCase(ce.hostname)) {
                return false;
            }
        } else if (ce.hostname != null) {
            return false;
        }

        if (port != ce.port) {
            return false;
        }
        if (ips.size() != ce.ips.size()) {
            return false;
        }

        for (int i = 0; i < ips.size(); i++) {
            String s1 = (String) ips.get(i);
            String s2 = (String) ce.ips.get(i);
            if (s1 == null) {
                if (s2 == null) {
                    continue;
                } else {
                    return false;
                }
            }
            if (!s1.equalsIgnoreCase(s2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the IP list into a new Vector so the clone can change its IPs independently, while
     * the Strings themselves are shared.
     */
    public Object clone() {
        ClusterEntry ret = new ClusterEntry(hostname, port);
        for (int i = 0; i < ips.size(); i++) {
            ret.ips.add(ips.get(i));
        }
        ret.deletedState = deletedState;
        return ret;
    }

    public int size() {
        return ips.size();
    }

    /**
     * host1 must be non-null since the first comparison is outside the try; any failure while
     * resolving is printed and treated as not equal.
     */
    public static boolean hostEquals(String host1, String host2) {
        if (host1.equalsIgnoreCase(host2)) {
            return true;
        } else {
            try {
                InetSocketAddress isa1 = null;
                InetSocketAddress isa2 = null;

                if (host1.equalsIgnoreCase("localhost")) {
                    host1 = "";
                }
                if (host2.equalsIgnoreCase("localhost")) {
                    host2 = "";
                }

                // Both sides use the same port, so the socket addresses differ only by their
                // resolved host, and two names that resolve to one address compare equal.
                isa1 = new InetSocketAddress(
                        (host1.equalsIgnoreCase("localhost")) ? InetAddress
                                .getLocalHost().getHostAddress() : host1, 5482);
                isa2 = new InetSocketAddress(
                        (host2.equalsIgnoreCase("localhost")) ? InetAddress
                                .getLocalHost().getHostAddress() : host2, 5482);
                return isa1.equals(isa2);
            } catch (Exception e) {
                System.err.println(e.toString());
                return false;
            }
        }
    }

    private static char commaPatternInstructions[] = {};

    /**
     * Splits the given string at commas.
     */
    public static String[] splitAtComma(String s) {
        return new RE(new REProgram(commaPatternInstructions)).split(s);
    }

}
