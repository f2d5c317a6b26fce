package com.lanvozo.qbb;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import cn.eid.sim.SimEidCard;
import cn.eid.tools.bluetooth.ble.BleResult;

import com.decard.ble.cardreader.DcCardReader;
import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardBlueTooth;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.EidCardFactory;
import com.veltefen.sdk.VelteFenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Base64;

import server.EidApi;
import server.StandInRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The eID SDK's BLE card reader as a caller uses it (run.sh --ble 'NAME/ID_NUMBER' PIN 'TEXT'):
 * the phone's Bluetooth is on and the stand-in Decard reader holds an activated eID card of that
 * holder (PIN 123456). Scans, connects to the first reader, checks the card, verifies PIN, signs
 * TEXT (SHA1 with RSA), prints the SDK version and disconnects. The caller is a plain application.
 */
@RunWith(StandInRunner.class)
@Config(application = Application.class)
public class BleRun {

    @Test
    public void run() throws Exception {
        String[] holder = System.getProperty("card", "张三/110101199001011234").split("/");
        SimEidCard card = new SimEidCard(true, "123456");
        card.activate(EidApi.issue(card.getPublicKey(), holder[0], holder[1]));
        DcCardReader.card = card;
        Device d = new Device();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        EidCardBlueTooth ble = EidCardFactory.getEidCardImplForBle(d.app);
        ble.scanBleReader(3000, (BleResult r) -> System.out.println("found reader " + r.device.getAddress()));
        d.idleFor(3000);
        ble.connectBleDevice(0);
        System.out.println("connected: " + ble.isConnected());
        EidCard eid = EidCardFactory.getEidCardInstanceForBluetooth(ble.getDcCardReader());
        System.out.println("eID card: " + eid.isEidCard() + ", activated: " + eid.isActivated());
        String pin = System.getProperty("pin", "123456");
        try {
            eid.verifyPIN(pin);
            System.out.println("PIN verified, tries left: " + eid.getPinNum());
            byte[] signature = eid.sign(pin, System.getProperty("text", "").getBytes("UTF-8"), 20);
            System.out.println("signature: " + Base64.getEncoder().encodeToString(signature));
        } catch (EidCardException e) {
            System.out.println("card error " + e.getErrorCode() + ", tries left: " + eid.getPinNum());
        }
        System.out.println("SDK version: " + VelteFenSDK.getSDKVersion());
        ble.doBleDisconnect();
        System.out.println("connected: " + ble.isConnected());
    }
}
