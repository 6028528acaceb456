/*
 * Encodes bytes into four-character groups on the wrapped stream. write() packs each byte into a
 * 24-bit accumulator, and once three bytes are held, flushGroup() emits four characters picked
 * from the lookup string. close() flushes a final partial group with '=' padding before closing
 * the wrapped stream, so output is incomplete until close() runs.
 */
package com.igexin.b.a.base64;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {
   private OutputStream out;
   /**
    * Line length in characters before a separator is written; zero or less disables line breaking.
    */
   private int lineMax;
   private int pendingBits = 0;
   private int pendingCount = 0;
   private int lineLength = 0;

   private Base64OutputStream(OutputStream out) {
      this(out, 76);
   }

   public Base64OutputStream(OutputStream out, int lineMax) {
      this.out = out;
      this.lineMax = lineMax;
   }

   // Encodes up to three pending bytes as four characters, padding with '='.
   protected final void flushGroup() throws IOException {
      if(this.pendingCount > 0) {
         int max = this.lineMax;
         // The check runs before a group is written, so a separator only ever precedes another
         // group and never trails the output.
         if(max > 0 && this.lineLength == max) {
            OutputStream stream = this.out;
            String text = StringDecryptor.decrypt("").intern();
            byte[] bytes = text.getBytes();
            stream.write(bytes);
            this.lineLength = 0;
         }

         // Each shift pair extracts one 6-bit field of the 24-bit accumulator: <<8>>>26 gives bits
         // 18-23, <<14>>>26 bits 12-17, <<20>>>26 bits 6-11 and <<26>>>26 bits 0-5.
         int index = this.pendingBits << 8 >>> 26;
         String lookup = StringDecryptor.decrypt("").intern();
         char first = lookup.charAt(index);
         char second = lookup.charAt(this.pendingBits << 14 >>> 26);
         char third = this.pendingCount < 2 ? '=' : lookup.charAt(this.pendingBits << 20 >>> 26);
         char fourth = this.pendingCount >= 3 ? lookup.charAt(this.pendingBits << 26 >>> 26) : '=';
         OutputStream stream = this.out;
         stream.write(first);
         stream = this.out;
         stream.write(second);
         stream = this.out;
         stream.write(third);
         stream = this.out;
         stream.write(fourth);
         this.lineLength += 4;
         this.pendingCount = 0;
         this.pendingBits = 0;
      }
   }

   @Override
   public final void close() throws IOException {
      this.flushGroup();
      this.out.close();
   }

   @Override
   public final void write(int value) throws IOException {
      int bits = this.pendingBits;
      value &= 255;
      int shift = this.pendingCount * 8;
      // The first byte lands in bits 16-23, the second in 8-15 and the third in 0-7. For example,
      // bytes 0x4D, 0x61 and 0x6E build 0x4D616E.
      value <<= 16 - shift;
      bits |= value;
      this.pendingBits = bits;
      value = this.pendingCount + 1;
      this.pendingCount = value;
      if(value == 3) {
         this.flushGroup();
      }

   }
}
