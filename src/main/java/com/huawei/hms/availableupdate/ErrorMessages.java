/*
 * Maps numeric update error codes to message strings through nested switches: 1000, 2000, 2100,
 * 2101, 1201 to 1203 and 2201 to 2204 each get a fixed message.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

public final class ErrorMessages {
   public static String getMessage(int code) {
      switch(code) {
      case 1000:
         return StringDecryptor._se_v1("").intern();
      case 2000:
         return StringDecryptor._se_v1("").intern();
      case 2100:
         return StringDecryptor._se_v1("").intern();
      case 2101:
         return StringDecryptor._se_v1("").intern();
      default:
         // An inner switch is reached only when no outer case matched, so the nesting acts as one
         // switch.
         switch(code) {
         case 1201:
            return StringDecryptor._se_v1("").intern();
         case 1202:
            return StringDecryptor._se_v1("").intern();
         case 1203:
            return StringDecryptor._se_v1("").intern();
         default:
            switch(code) {
            case 2201:
               return StringDecryptor._se_v1("").intern();
            case 2202:
               return StringDecryptor._se_v1("").intern();
            case 2203:
               return StringDecryptor._se_v1("").intern();
            case 2204:
               return StringDecryptor._se_v1("").intern();
            default:
               // Any other code gets a fixed prefix followed by its decimal value, so code 42 ends
               // in "42".
               return StringDecryptor._se_v1("").intern() + code;
            }
         }
      }
   }
}
