/*
 * Decodes a character stream into bytes four characters at a time. read() pulls characters from
 * the wrapped stream, drops carriage returns and line feeds, and rejects any other character that
 * is neither '=' nor in the lookup string. Each full group becomes one to three bytes held in
 * buffer, which callers receive one per read() until it is used up and the next group is decoded.
 * A group ending in '=' marks the end, after which the wrapped stream must be exhausted and read()
 * returns -1.
 */
package com.igexin.b.a.base64;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {
   /**
    * Bytes decoded from the latest group, each 0 to 255. It is null before the first read, and
    * bufferPos indexes the next byte to hand out.
    */
   private int[] buffer;
   private int bufferPos = 0;
   /**
    * Set once the input ends or a padded group is seen, so read() returns -1 without touching the
    * wrapped stream again.
    */
   private boolean endOfInput = false;
   private InputStream in;

   public Base64InputStream(InputStream in) {
      this.in = in;
   }

   // Decodes one group of four characters, skipping line breaks.
   private void fillBuffer() throws IOException {
      char[] group = new char[4];
      int index = 0;
      int count = 0;
      String message;
      int byteCount;
      String lookup;

      do {
         int read = this.in.read();
         message = StringDecryptor.decrypt("").intern();
         byteCount = 1;
         if(read == -1) {
            if(count != 0) {
               throw new IOException(message);
            }

            this.buffer = new int[0];
            this.endOfInput = true;
            return;
         }

         char c = (char)read;
         lookup = StringDecryptor.decrypt("").intern();
         // Only '=' or characters found in the lookup string enter the group. CR and LF are
         // dropped without being counted, so line-wrapped input decodes the same as a single line.
         if(lookup.indexOf(c) == -1 && c != '=') {
            if(c != '\r' && c != '\n') {
               throw new IOException(message);
            }
         } else {
            group[count++] = c;
         }
      } while(count < 4);

      boolean padding = false;
      // Once an '=' appears, every later character in the group must also be '=', so a group like
      // "xx=y" is rejected.
      for(int i = 0; i < 4; i++) {
         if(group[i] != '=') {
            if(padding) {
               throw new IOException(message);
            }
         } else if(!padding) {
            padding = true;
         }
      }

      // The trailing '=' count sets byteCount: none gives 3 bytes, one gives 2, and two keeps the
      // initial 1.
      if(group[3] == '=') {
         if(this.in.read() != -1) {
            throw new IOException(message);
         }

         this.endOfInput = true;
         if(group[2] != '=') {
            byteCount = 2;
         }
      } else {
         byteCount = 3;
      }

      int bits = 0;
      for(int i = 0; i < 4; i++) {
         if(group[i] != '=') {
            bits |= lookup.indexOf(group[i]) << (3 - i) * 6;
         }
      }

      this.buffer = new int[byteCount];

      for(; index < byteCount; index++) {
         this.buffer[index] = bits >>> (2 - index) * 8 & 255;
      }
   }

   @Override
   public final void close() throws IOException {
      this.in.close();
   }

   @Override
   public final int read() throws IOException {
      int[] current = this.buffer;
      // A new group is decoded only when there is no buffer yet or every buffered byte has been
      // returned.
      if(current == null || this.bufferPos == current.length) {
         if(this.endOfInput) {
            return -1;
         }

         char[] group = new char[4];
         int count = 0;

         while(true) {
            int read = this.in.read();
            String message = StringDecryptor.decrypt("").intern();
            int byteCount = 1;
            if(read == -1) {
               // If the input ends after one to three characters of a group, that is an error; if
               // it ends with no group started, the stream ends cleanly.
               if(count != 0) {
                  throw new IOException(message);
               }

               this.buffer = new int[0];
               this.endOfInput = true;
               break;
            }

            char c = (char)read;
            String lookup = StringDecryptor.decrypt("").intern();
            if(lookup.indexOf(c) == -1 && c != '=') {
               if(c != '\r' && c != '\n') {
                  throw new IOException(message);
               }
            } else {
               group[count++] = c;
            }

            if(count < 4) {
               continue;
            }

            boolean padding = false;
            for(int i = 0; i < 4; i++) {
               if(group[i] != '=') {
                  if(padding) {
                     throw new IOException(message);
                  }
               } else if(!padding) {
                  padding = true;
               }
            }

            if(group[3] == '=') {
               // A padded group must be the very last thing in the input; any further character,
               // even a line break, raises an IOException.
               if(this.in.read() != -1) {
                  throw new IOException(message);
               }

               this.endOfInput = true;
               if(group[2] != '=') {
                  byteCount = 2;
               }
            } else {
               byteCount = 3;
            }

            int bits = 0;
            for(int i = 0; i < 4; i++) {
               if(group[i] != '=') {
                  // Each character's index in the lookup string is a 6-bit value placed from the
                  // top. Example: indexes 19, 22, 5 and 46 give bits 0x4D616E, which the loop
                  // below splits into bytes 0x4D, 0x61 and 0x6E.
                  bits |= lookup.indexOf(group[i]) << (3 - i) * 6;
               }
            }

            this.buffer = new int[byteCount];

            for(int i = 0; i < byteCount; i++) {
               this.buffer[i] = bits >>> (2 - i) * 8 & 255;
            }
            break;
         }

         // An empty buffer means the stream ended with no pending group, so buffer is reset to
         // null and -1 is returned.
         if(this.buffer.length == 0) {
            this.buffer = null;
            return -1;
         }

         this.bufferPos = 0;
      }

      // The byte is returned as 0 to 255, never negative, so -1 stays reserved for end of stream.
      return this.buffer[this.bufferPos++];
   }
}
