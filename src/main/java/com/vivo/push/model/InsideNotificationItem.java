package com.vivo.push.model;

/** A notification as the push client carries it; its pictures can be dropped (on a mobile network). */
public final class InsideNotificationItem extends UPSNotificationMessage {
    public void clearCoverUrl() {
        setCoverUrl(null);
    }

    public void clearPurePicUrl() {
        setPurePicUrl(null);
    }
}
