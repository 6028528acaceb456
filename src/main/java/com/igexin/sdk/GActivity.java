package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** The transparent activity the manifest check asks for: it shows nothing and closes at once. */
public class GActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
