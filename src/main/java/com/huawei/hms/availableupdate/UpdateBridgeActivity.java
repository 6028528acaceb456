package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The activity that hosts the store-app update delegate and hands it its lifecycle; only one runs at a time.
 * Its intent carries the request as an UpdateBean extra (p.EXTRA_UPDATE_BEAN).
 */
public class UpdateBridgeActivity extends Activity {
    private final z delegate = new z();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityTracker.instance.register(this)) {
            delegate.onBridgeActivityCreate(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onBridgeActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onBridgeConfigurationChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        delegate.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        delegate.onBridgeActivityDestroy();
        ActivityTracker.instance.unregister(this);
        super.onDestroy();
    }
}
