/*
 * Applies the RC4 stream cipher. crypt() checks the key, runs the key-scheduling pass over a
 * 256-entry permutation, then XORs each data byte with the next keystream byte. Because XOR with
 * the same keystream undoes itself, decrypt() is the same operation, and the String overloads use
 * the key's bytes in the platform default charset.
 */
package com.igexin.b.a.rc4;

import apkmanager.stringen.v1.StringDecryptor;

public final class Rc4Cipher {
   private static final String EMPTY = "";

   private static String emptyKey() {
      return null;
   }

   // Rejects empty or oversized keys and keys holding the byte 14 more than three times.
   private static boolean isValidKey(byte[] key) {
      int length = key.length;
      // Keys of 1 to 256 bytes pass the length check. The scan returns false as soon as the fourth
      // matching byte is seen, without reading the rest.
      if(length > 0 && length <= 256) {
         int count = key.length;
         int index = 0;
         int matches = 0;

         while(index < count) {
            byte value = key[index];
            if((value & 0xff) == 14 && ++matches > 3) {
               return false;
            }

            ++index;
         }

         return true;
      } else {
         return false;
      }
   }

   public static byte[] crypt(byte[] data, String key) {
      return crypt(data, key.getBytes());
   }

   public static byte[] crypt(byte[] data, byte[] key) {
      if(!isValidKey(key)) {
         throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
      } else if(data.length <= 0) {
         throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
      } else {
         int[] state = new int[256];

         int value;
         for(value = 0; value < 256; ++value) {
            state[value] = value;
         }

         int j = 0;

         for(int i = 0; i < 256; ++i) {
            value = state[i];
            int keyLength = key.length;
            // Short keys repeat cyclically; a 3-byte key feeds bytes 0, 1, 2, 0, 1, ... into j.
            byte keyByte = key[i % keyLength];
            // Masking with 0xff keeps key bytes in 0 to 255, and the modulo keeps j within 0 to
            // 255.
            j = (j + value + (keyByte & 0xff)) % 256;
            swap(state, i, j);
         }

         int length = data.length;
         byte[] output = new byte[length];
         int x = 0;
         int y = 0;

         for(int position = 0; position < length; ++position) {
            x = (x + 1) % 256;
            y = (y + state[x]) % 256;
            swap(state, x, y);
            // The state is rebuilt from the key on every call, so two calls with the same key
            // produce the same keystream.
            output[position] = (byte)(state[(state[x] + state[y]) % 256] ^ data[position]);
         }

         return output;
      }
   }

   public static byte[] decrypt(byte[] data, String key) {
      return crypt(data, key.getBytes());
   }

   private static void swap(int[] values, int first, int second) {
      int temp = values[first];
      values[first] = values[second];
      values[second] = temp;
   }
}
