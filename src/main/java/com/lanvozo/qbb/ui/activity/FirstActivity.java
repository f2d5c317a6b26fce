/*
 * Routes the app launch. It reads "first_enter" from the "disposable" preferences, defaulting to
 * true, so a fresh install opens FirstEnterAppActivity and later launches open IsLoginActivity.
 * finish() then removes this screen from the back stack.
 */
package com.lanvozo.qbb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

public class FirstActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        boolean is_first = (boolean) SharedPrefrencesUtil.getInstance().getData("disposable", "first_enter", true);
        if (!is_first)
        {
            Intent i = new Intent(FirstActivity.this, IsLoginActivity.class);
            startActivity(i);
        } else
        {
            Intent i = new Intent(FirstActivity.this, FirstEnterAppActivity.class);
            startActivity(i);
        }
        finish();
    }
}
