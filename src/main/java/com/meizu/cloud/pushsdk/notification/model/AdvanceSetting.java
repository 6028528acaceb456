/*
 * Holds one NotifyType that is created with the setting and never replaced, so alerts are changed
 * through the setters of the object getNotifyType returns.
 */
package com.meizu.cloud.pushsdk.notification.model;

/** How a notification alerts: sound, lights and vibration. */
public class AdvanceSetting {

    private final NotifyType notifyType = new NotifyType();

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public static class NotifyType {
        /**
         * Each alert starts enabled and turns off only when its setter is called with false.
         */
        private boolean sound = true;
        private boolean lights = true;
        private boolean vibrate = true;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }
}
