package com.huawei.hms.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * An Intent copy whose extras read as null instead of throwing on a bad parcel.
 */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
