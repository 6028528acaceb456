package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.cache.PushTaskCache;

/** Shows a popup task of PushTaskCache, its id under the extra that PushTaskCache puts; without one it closes. */
public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = getIntent().getLongExtra(StringDecryptor.decrypt("").intern(), -1L);
        if (PushTaskCache.getInstance().getEntry(id) == null) {
            finish();
        }
    }
}
