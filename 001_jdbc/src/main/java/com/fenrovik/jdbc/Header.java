package com.fenrovik.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Vector;

/**
 * represents the header of a DWA message<br>
 * message layout:
 * <pre>
 * data size              4 bytes unsigned int
 * mode                   1 byte  unsigned byte
 * serial number          4 bytes unsigned int
 * count of runtime props 4 bytes unsigned int
 * runtime prop size      4 bytes unsigned int
 * result count           4 bytes unsigned int (0 if no statement results changed)
 * runtime prop block     sequence of runtime properties
 * data block
 * </pre>
 */
class Header
{
    private int size = 0;
    private byte mode = 0;
    private Vector attributes = new Vector();
    private int serialNumber;
    private int numberOfResults;
    private int sizeOfAttributes;

    /**
     * Not used within this class.
     */
    static final int VMU = 64;

    private DebugLog debug;

    /**
     * constructor
     */
    Header(DebugLog debug, int serialNumber) {
        this.debug = debug;
        this.serialNumber = serialNumber;
    }

    private void log(Object msg) {
        if (debug !=null) {
            debug.log(msg.toString());
        }
    }

    /**
     * reads messageheader and runtime properties from stream
     *
     * @param s          inputstream
     * @param con        currrent DWAConnection
     */
    void read_from(final InputStream s, final DWAConnection con)
            throws SQLException, IOException {
        // read header
        DWAInputStream in = new DWAInputStream(s);
        // On the wire, size covers attributes plus data; after subtracting, this.size is the data
        // length alone.
        this.size = in.readInt();
        this.mode = in.readByte();
        this.serialNumber = in.readInt();
        int numProps = in.readInt();
        this.sizeOfAttributes = in.readInt();
        // Example: wire size 120 with 20 attribute bytes leaves a size of 100 for the data block.
        this.size -= this.sizeOfAttributes;
        this.numberOfResults = in.readInt();

        // read attributes    
        for (int i = 0; i < numProps; i++) {
            ProtocolAttribute a = in.readAttribute();
            this.attributes.add(a);

            this.log("Attribute of message #"+this.serialNumber+": "+a);
        }
    }

    /**
     * writes header and runtime properties to Stream
     *
     * @param s          outputstream
     * @param con        currrent DWAConnection
     */
    void write_to(final OutputStream s, final DWAConnection con)
            throws IOException, ConnectionException {
        DWAOutputStream out = new DWAOutputStream(s);
        // Attributes are serialized into a buffer first because their byte length must be written
        // before them.
        ByteArrayOutputStream hlp = new ByteArrayOutputStream();
        DWAOutputStream hlpOut = new DWAOutputStream(hlp);

        for (int index=0; index < this.attributes.size();index++) {
            hlpOut.writeAttribute((ProtocolAttribute) this.attributes.get(index));
        }

        hlpOut.flush();
        int temp = hlp.size();
        
        // The inverse of read_from: this.size holds the data length, and the attribute bytes are
        // added back.
        out.writeInt(temp + this.size);
        out.writeByte(this.mode);
        out.writeInt(this.serialNumber);
        out.writeInt(this.attributes.size());
        out.writeInt(temp);
        out.writeInt(numberOfResults);
        out.write(hlp.toByteArray());
    }
    

    public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public int getNumberOfResults() {
		return numberOfResults;
	}

	public void setNumberOfResults(int numberOfResults) {
		this.numberOfResults = numberOfResults;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Vector getAttributes() {
		return attributes;
	}

	public void incSize(int s) {
        this.size += s;
    }

    public void addAttribute(ProtocolAttribute a) {
        this.attributes.addElement(a);
    }

    public void clearAttributes() {
        this.attributes.clear();
    }

    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append("*** Header no. ").append(this.serialNumber).append(" ***\n");
        s.append("  result count   : ").append(this.numberOfResults).append('\n');
        s.append("  data size      : ").append(this.size).append('\n');
        s.append("  attribute count: ").append(this.attributes.size()).append('\n');
        // Prints the attribute count, not the byte size held in sizeOfAttributes.
        s.append("  attribute size : ").append(this.attributes.size()).append("\n");
        s.append(" ****************");

        return s.toString();
    }
}
