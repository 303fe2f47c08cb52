// Stand-in for the job server's protocol: one request or answer is a head word and a map of strings.
package studio.jobserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Wire {

    public final String head;

    public final Map<String, String> values;

    public Wire(String head, Map<String, String> values) {
        this.head = head;
        this.values = values;
    }

    public static void write(DataOutputStream out, String head, Map<String, String> values) throws IOException {
        out.writeUTF(head);
        out.writeInt(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            writeString(out, entry.getKey());
            writeString(out, entry.getValue());
        }
        out.flush();
    }

    public static Wire read(DataInputStream in) throws IOException {
        String head = in.readUTF();
        int size = in.readInt();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            values.put(readString(in), readString(in));
        }
        return new Wire(head, values);
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
