package com.lanvozo.qbb.view;

import android.content.Context;

/**
 * Date picker dialog; OnDateSetListener is the platform one.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }
}
