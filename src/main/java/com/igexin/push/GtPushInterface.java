package com.igexin.push;

import android.os.Bundle;

/** Implemented by the push library's service; the core hands it the start bundle. */
public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
