/*
 * Holds a name, value, key and type for one label action, plus a separate private label string.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionLabel extends BaseActionBean {
   private String label;
   public String name;
   public String value;
   public String key;
   public String type;

   /**
    * Name, value and key start empty rather than null, and type starts from a decoded constant.
    * Label is not set here, so it stays null until setLabel runs.
    */
   public ActionLabel() {
      this.name = "";
      this.value = "";
      this.key = "";
      this.type = StringDecoder._se_v1("").intern();
   }

   private String getLabel() {
      return label;
   }

   private void setLabel(String label) {
      this.label = label;
   }

   private String getName() {
      return name;
   }

   private void setName(String name) {
      this.name = name;
   }

   private String getValue() {
      return value;
   }

   private void setValue(String value) {
      this.value = value;
   }

   private String getKey() {
      return key;
   }

   private void setKey(String key) {
      this.key = key;
   }

   /**
    * Reads and writes the public type field; the "Label" in these names does not refer to the
    * label field.
    */
   private String getLabelType() {
      return type;
   }

   private void setLabelType(String type) {
      this.type = type;
   }
}
