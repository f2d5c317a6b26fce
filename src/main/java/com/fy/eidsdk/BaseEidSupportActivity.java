/*
 * Gives each subclass screen its NFC state and tag delivery. onCreate builds the pending intent
 * that targets the same activity, onResume arms dispatch and reports the state, and onPause
 * disarms it, so dispatch is live only between the two.
 */
package com.fy.eidsdk;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

/**
 * Arms NFC foreground dispatch while the screen is in front, so a discovered IsoDep tag comes back
 * to this activity through onNewIntent, and reports the phone's NFC state through getNFCState.
 */
public abstract class BaseEidSupportActivity extends FragmentActivity {

    /** 没有NFC */
    public static final int NFC_NONE = 0;
    /** NFC未打开 */
    public static final int NFC_DISABLED = 1;
    /** NFC可用 */
    public static final int NFC_ENABLED = 2;

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP lets the tag intent reach the running instance through onNewIntent when it is
        // on top, rather than starting a new copy.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Mutable so the system can add the tag's extras to the intent it sends.
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter == null) {
            getNFCState(NFC_NONE);
            return;
        }
        mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)},
                new String[][]{{IsoDep.class.getName()}});
        // Called on every resume, so a subclass sees NFC switched on or off in settings when it
        // comes back.
        getNFCState(mNfcAdapter.isEnabled() ? NFC_ENABLED : NFC_DISABLED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    protected abstract void getNFCState(int flag);
}
