/*
 * Converts between message objects and PacketEnvelope frames as one stage of a FilterChain.
 * transform wraps outgoing messages, single or in an array, into envelopes with encoded bodies.
 * resolveStep picks a message class from an incoming envelope's commandType and decodes the body.
 * It then passes the message on only under rules set by mode and subMode. Those rules rely on
 * checkPayload, which inspects the JSON content of command-26 messages. decodeMessage applies the
 * same incoming rules but returns the result as a Job.
 */
package com.igexin.push.codec.convert;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.FilterChain;
import com.igexin.log.DebugLog;
import com.igexin.base.core.scheduler.job.Job;
import com.igexin.push.codec.packet.BaseMessage;
import com.igexin.push.codec.packet.ClientPacket;
import com.igexin.push.codec.packet.CommandPacket;
import com.igexin.push.codec.packet.JsonPacket;
import com.igexin.push.codec.packet.NotifyPacket;
import com.igexin.push.codec.packet.PacketEnvelope;
import com.igexin.push.codec.packet.PayloadMessage;
import com.igexin.push.codec.packet.BasicPacket;
import com.igexin.push.codec.packet.ResultPacket;

import org.json.JSONObject;

public final class MessageConverter extends FilterChain {
   private static final String TAG = "";

   public MessageConverter(String name, FilterChain next) {
      // Passes byte 0 to the FilterChain constructor, then calls insertAfter with the given chain,
      // so the stage is linked in during construction.
      super(name, (byte)0);
      this.insertAfter(next);
   }

   /**
    * Returns true only for a command-26 message whose text content parses as a JSON object holding
    * the key, with a value equal to the expected string. Other command types, non-text or null
    * content, a missing key, a null or different value, and parse errors all yield false. Parse
    * errors are logged, not thrown.
    */
   private static boolean checkPayload(PacketEnvelope envelope, BaseMessage message) {
      String key = StringDecryptor.decrypt("").intern();
      boolean result;
      if (envelope.commandType != 26) {
         result = false;
      } else if (((JsonPacket)message).isText() && ((JsonPacket)message).content != null) {
         String value;
         checked: {
            keyFound: {
               try {
                  JSONObject json = new JSONObject((String)((JsonPacket)message).content);
                  if (json.has(key)) {
                     value = json.getString(key);
                     break keyFound;
                  }
               } catch (Exception e) {
                  // Logs the exception, then leaves the labelled block so the method ends with
                  // false.
                  DebugLog.log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(e.toString()).toString());
                  break checked;
               }

               // Reached when the parsed JSON has no such key.
               result = false;
               return result;
            }

            if (value != null && value.equals(StringDecryptor.decrypt("").intern())) {
               result = true;
               return result;
            }
         }
      }

      result = false;
      return result;
   }

   /**
    * The parameter is reused to hold the result, so the final cast to Job throws
    * ClassCastException if a created message is not a Job.
    */
   private static Job decodeMessage(Object input) {
      if (input == null) {
         input = null;
      } else {
         BaseMessage message;
         // Only commands 0, 5, 9, 20, 26, 37 and 97 map to a message class. Every other value,
         // including negative bytes, leaves the message null, and the frame is dropped.
         switch(((PacketEnvelope)input).commandType) {
         case 0:
            message = new BasicPacket();
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
         case 36:
         case 38:
         case 39:
         case 40:
         case 41:
         case 42:
         case 43:
         case 44:
         case 45:
         case 46:
         case 47:
         case 48:
         case 49:
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56:
         case 57:
         case 58:
         case 59:
         case 60:
         case 61:
         case 62:
         case 63:
         case 64:
         case 65:
         case 66:
         case 67:
         case 68:
         case 69:
         case 70:
         case 71:
         case 72:
         case 73:
         case 74:
         case 75:
         case 76:
         case 77:
         case 78:
         case 79:
         case 80:
         case 81:
         case 82:
         case 83:
         case 84:
         case 85:
         case 86:
         case 87:
         case 88:
         case 89:
         case 90:
         case 91:
         case 92:
         case 93:
         case 94:
         case 95:
         case 96:
         default:
            message = null;
            break;
         case 5:
            message = new ClientPacket();
            break;
         case 9:
            message = new PayloadMessage();
            break;
         case 20:
            message = new CommandPacket();
            break;
         case 26:
            message = new JsonPacket();
            break;
         case 37:
            message = new NotifyPacket();
            break;
         case 97:
            message = new ResultPacket();
         }

         // Only modes 1 and 7 are decoded. Any other mode returns null, even for a known command.
         if (((PacketEnvelope)input).mode == 1 || ((PacketEnvelope)input).mode == 7) {
            if (message != null) {
               // The body is decoded before the accept check, so the decode work, and any
               // exception it raises, happens even for frames that are then dropped.
               message.decode(((PacketEnvelope)input).body);
               if (((PacketEnvelope)input).mode == 7) {
                  // In mode 7 the payload check applies only when subMode is 32. For example, mode
                  // 7 with subMode 0 and command 5 returns the ClientPacket, while subMode 32 lets
                  // through only a command-26 packet that passes checkPayload.
                  if (((PacketEnvelope)input).subMode == 32 && !checkPayload((PacketEnvelope)input, message)) {
                     input = null;
                  } else {
                     input = message;
                  }

                  return (Job)input;
               }

               // Mode 1 always requires checkPayload, so only command 26 with the matching JSON
               // value gets through. Mode 1 with command 5 decodes a ClientPacket and still
               // returns null.
               if (checkPayload((PacketEnvelope)input, message)) {
                  input = message;
                  return (Job)input;
               }

               input = null;
               return (Job)input;
            }

            input = null;
         } else {
            input = null;
         }
      }

      return (Job)input;
   }

   /**
    * A single message carries its type, encoded body, option and extension. An array gives one
    * envelope per element, in the same order, with only type and body set. The (byte) cast keeps
    * the low 8 bits, so a messageType of 200 becomes -56. Any other input, including null, yields
    * null.
    */
   @Override
   public final Object transform(Object input) {
      Object output;
      if (input instanceof BaseMessage) {
         BaseMessage message = (BaseMessage)input;
         PacketEnvelope envelope = new PacketEnvelope();
         envelope.commandType = (byte)message.messageType;
         envelope.setBody(message.encode());
         envelope.option = message.option;
         envelope.extension = message.extension;
         output = envelope;
      } else if (input instanceof BaseMessage[]) {
         BaseMessage[] messages = (BaseMessage[])input;
         // An empty array gives an empty envelope array rather than null. A null element throws
         // NullPointerException when messageType is read.
         PacketEnvelope[] envelopes = new PacketEnvelope[messages.length];

         for(int i = 0; i < messages.length; ++i) {
            envelopes[i] = new PacketEnvelope();
            envelopes[i].commandType = (byte)messages[i].messageType;
            byte[] bytes = messages[i].encode();
            envelopes[i].setBody(bytes);
         }

         output = envelopes;
      } else {
         output = null;
      }

      return output;
   }

   /**
    * Null input gives null. Otherwise the envelope selects and decodes a message under the same
    * mode rules as decodeMessage. The parameter is overwritten with the new message, while
    * envelope keeps the frame for reading mode, subMode and body.
    */
   @Override
   public final Object resolveStep(Object input) {
      BaseMessage result = null;
      if (input != null) {
         PacketEnvelope envelope = (PacketEnvelope)input;
         switch(envelope.commandType) {
         case 0:
            input = new BasicPacket();
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
         case 36:
         case 38:
         case 39:
         case 40:
         case 41:
         case 42:
         case 43:
         case 44:
         case 45:
         case 46:
         case 47:
         case 48:
         case 49:
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56:
         case 57:
         case 58:
         case 59:
         case 60:
         case 61:
         case 62:
         case 63:
         case 64:
         case 65:
         case 66:
         case 67:
         case 68:
         case 69:
         case 70:
         case 71:
         case 72:
         case 73:
         case 74:
         case 75:
         case 76:
         case 77:
         case 78:
         case 79:
         case 80:
         case 81:
         case 82:
         case 83:
         case 84:
         case 85:
         case 86:
         case 87:
         case 88:
         case 89:
         case 90:
         case 91:
         case 92:
         case 93:
         case 94:
         case 95:
         case 96:
         default:
            input = null;
            break;
         case 5:
            input = new ClientPacket();
            break;
         case 9:
            input = new PayloadMessage();
            break;
         case 20:
            input = new CommandPacket();
            break;
         case 26:
            input = new JsonPacket();
            break;
         case 37:
            input = new NotifyPacket();
            break;
         case 97:
            input = new ResultPacket();
         }

         if (envelope.mode == 1 || envelope.mode == 7) {
            if (input != null) {
               ((BaseMessage)input).decode(envelope.body);
               if (envelope.mode == 7) {
                  // A mode 7 frame with subMode 32 is dropped unless checkPayload passes. Other
                  // subModes return the decoded message unchecked.
                  if (envelope.subMode == 32 && !checkPayload(envelope, (BaseMessage)input)) {
                     return result;
                  }

                  result = (BaseMessage)input;
                  return result;
               }

               // Mode 1 accepts the message only when checkPayload passes, which requires command
               // type 26.
               if (checkPayload(envelope, (BaseMessage)input)) {
                  result = (BaseMessage)input;
                  return result;
               }

               return result;
            }

            // Reached when the command type has no message class.
            return result;
         }
      }

      return result;
   }
}
