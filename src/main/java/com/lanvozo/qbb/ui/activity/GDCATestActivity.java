/*
 * Shows only the activity_gdcatesyt layout. It extends AppCompatActivity directly, so the
 * BaseActivity init hooks used by the other screens do not apply here.
 */
package com.lanvozo.qbb.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvozo.qbb.R;

/** GDCA 测试 Activity */
public class GDCATestActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gdcatesyt);
    }

}
