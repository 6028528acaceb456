/*
 * A plain holder of a notification's fields, filled through setters and read through getters with
 * no checks. InsideNotificationItem extends it and nulls the cover and pure picture URLs through
 * the setters.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification as the app sees it. Skip types: 1 open the app, 2 open a URL, 3 the app handles the
 * click itself, 4 open an intent URI of the app.
 */
public class UPSNotificationMessage {
    /**
     * 0 until set.
     */
    private long msgId;
    private String title;
    private String content;
    private int skipType;
    private String skipContent;
    /**
     * Starts as an empty map, so getParams is not null until setParams passes a null.
     */
    private Map<String, String> params = new HashMap<>();
    private String iconUrl;
    /**
     * InsideNotificationItem.clearCoverUrl sets this to null.
     */
    private String coverUrl;
    /**
     * InsideNotificationItem.clearPurePicUrl sets this to null.
     */
    private String purePicUrl;
    private boolean showBigPicOnMobileNet;
    private int targetType;
    private String targetContent;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void setPurePicUrl(String purePicUrl) {
        this.purePicUrl = purePicUrl;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public void setShowBigPicOnMobileNet(boolean showBigPicOnMobileNet) {
        this.showBigPicOnMobileNet = showBigPicOnMobileNet;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * This getter and setTragetContent below read and write the targetContent field.
     */
    public String getTragetContent() {
        return targetContent;
    }

    public void setTragetContent(String targetContent) {
        this.targetContent = targetContent;
    }
}
