/*
 * Reads the saved auth token from the "user_info" preferences, starts either the login screen or
 * the home screen, and then closes itself.
 */
package com.lanvozo.qbb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvozo.qbb.ui.activity.register_login.LoginActivity;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

/**
 * Start routing: a saved login token opens the home screen, none opens the login screen.
 */
public class IsLoginActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The default "" makes a missing key take the login path, just like a null or empty token.
        String authToken = (String) SharedPrefrencesUtil.getInstance().getData("user_info", "auth-token", "");
        if (authToken == null || authToken.equals(""))
        {
            startActivity(new Intent(IsLoginActivity.this, LoginActivity.class));
        } else
        {
            startActivity(new Intent(IsLoginActivity.this, MainActivity.class));
        }
        // Finishing takes this routing screen off the back stack, so Back from the next screen
        // does not land here.
        finish();
    }
}
