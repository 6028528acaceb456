package com.meizu.cloud.pushsdk.notification.model;

/** Further notification settings: the named sound to play. */
public class AdvanceSettingEx {

    private String soundTitle;

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
