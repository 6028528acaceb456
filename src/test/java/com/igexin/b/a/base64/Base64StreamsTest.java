/*
 * Tests two Base64 stream wrappers. The output stream holds bytes until it has a group of three
 * before encoding. The input stream returns -1 on empty input or input that is only line breaks,
 * and throws IOException on any other character.
 */
package com.igexin.b.a.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The alphabet of both streams is a hidden string (""), so good input takes their error paths. */
public class Base64StreamsTest {

    @Test
    public void outputBuffersUpToThreeBytesThenFailsOnTheEmptyAlphabet() throws IOException {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        Base64OutputStream out = new Base64OutputStream(sink, 76);
        // Two bytes stay buffered and the sink stays empty; the third completes a group and starts
        // encoding, which throws before anything reaches the sink.
        out.write('A');
        out.write('B');
        assertEquals(0, sink.size());
        try {
            out.write('C');
            fail("the group of three is encoded through the empty alphabet");
        } catch (StringIndexOutOfBoundsException expected) {
            assertEquals(0, sink.size());
        }
    }

    @Test
    public void inputEndsOnEmptyOrLineBreaksAndRejectsEveryCharacter() throws IOException {
        // Line breaks are skipped, so "\r\n" reads as end of stream just like an empty source.
        assertEquals(-1, new Base64InputStream(new ByteArrayInputStream(new byte[0])).read());
        assertEquals(-1, new Base64InputStream(new ByteArrayInputStream("\r\n".getBytes(StandardCharsets.US_ASCII))).read());
        try {
            new Base64InputStream(new ByteArrayInputStream("QUJD".getBytes(StandardCharsets.US_ASCII))).read();
            fail("no character is in the empty alphabet");
        } catch (IOException expected) {
        }
    }
}
