/*
 * Keeps the status code and the raw body bytes read by send. body wraps those bytes for reading as
 * UTF-8 text or for writing to a file, while getBody returns the array itself.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Response {
    private final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    /** The body, or null when the server sent none. */
    public Body body() {
        return body == null ? null : new Body(body);
    }

    public byte[] getBody() {
        return body;
    }

    public static final class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public String string() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /** Writes the body to the file. */
        public void file(File file) throws IOException {
            File parent = file.getParentFile();
            // Missing parent folders are created first; the result of mkdirs is not checked, so a
            // failure shows up as the stream's FileNotFoundException.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        }
    }
}
