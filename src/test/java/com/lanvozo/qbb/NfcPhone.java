package com.lanvozo.qbb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import cn.eid.sim.SimEidCard;

import com.lanvozo.qbb.ui.app.MyApp;

import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with NFC, switched on, that a simulated eID card can be held to: use it with
 * {@code @Config(application = NfcPhone.class)} (its shadows are in robolectric.properties).
 */
public class NfcPhone extends MyApp {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        super.onCreate();
        shadowOf(NfcAdapter.getDefaultAdapter(this)).setEnabled(true);
    }

    /** IsoDep runs the platform's code, which reaches the card through the tag's service. */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class PlatformTagTechnology {
    }

    @Implements(IsoDep.class)
    public static class PlatformIsoDep extends PlatformTagTechnology {
    }

    /**
     * Holds the card to the phone: the NFC service discovers an IsoDep tag, whose commands reach
     * the card, and delivers it through the foreground dispatch the screen armed.
     */
    public static void present(Device d, SimEidCard card) {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "connect":
                            card.reset();
                            return 0;
                        case "transceive":
                            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, card.transceive((byte[]) args[1]));
                        case "isTagUpToDate":
                        case "isPresent":
                            return true;
                        default:
                            return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
                    }
                });
        Tag tag = new Tag(new byte[]{4, 0x12, 0x34, 0x56}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 1, 1, service);
        try {
            shadowOf(NfcAdapter.getDefaultAdapter(d.app)).getIntent().send(d.app, 0,
                    new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException("no screen waits for a tag", e);
        }
        d.settle();
    }
}
