package com.midato.client.core.tool;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The parts of a multipart/form-data body, in the order added; a name may repeat. A string part
 * whose value is null is left out.
 */
public class MultipartEntity {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final List<Part> parts = new ArrayList<Part>();

    public void addStringPart(String name, String value) {
        if (value != null) {
            parts.add(new Part(name, null, value.getBytes(UTF8)));
        }
    }

    public void addBinaryPart(String name, byte[] data, String fileName) {
        parts.add(new Part(name, fileName, data));
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Writes one text part with this entity's boundary (used for parts the request adds itself,
     * before writeTo).
     */
    void writeStringPart(ByteArrayOutputStream out, String name, String value) {
        new Part(name, null, value.getBytes(UTF8)).writeTo(out);
    }

    /**
     * Writes every part and the closing boundary.
     */
    public void writeTo(ByteArrayOutputStream out) {
        for (Part part : parts) {
            part.writeTo(out);
        }
        write(out, ("--" + boundary + "--\r\n").getBytes(UTF8));
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        void writeTo(ByteArrayOutputStream out) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(name).append("\"");
            if (fileName != null) {
                head.append("; filename=\"").append(fileName).append("\"\r\n");
                head.append("Content-Type: application/octet-stream");
            }
            head.append("\r\n\r\n");
            write(out, head.toString().getBytes(UTF8));
            write(out, data);
            write(out, "\r\n".getBytes(UTF8));
        }
    }
}
