package com.drabetec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.drabetec.bean.CollectInfoInstance;

/**
 * Base of the module's capture screens: makes sure the session holder exists before a screen
 * stores pictures or results in it.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CollectInfoInstance.getInstance(this);
    }
}
