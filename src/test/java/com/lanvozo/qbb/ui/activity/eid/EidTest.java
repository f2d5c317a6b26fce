/*
 * Exercises eID registration from the app's form through the PIN panel with a SimEidCard held to
 * an NfcPhone, and separately drives the BLE reader path of the eID SDK down to a signature
 * checked with the card's public key. activatedCard gives a card whose certificate comes from
 * EidApi.issue for a given name and ID number; toPinPanel fills the form with NAME and ID_NUMBER,
 * so a card issued for anyone else is refused by the server. Results are read back from the app's
 * EIDBean table, from the server's State and from the "EidDebug" log tag. The table is emptied
 * before each test because the database outlives a single test.
 */
package com.lanvozo.qbb.ui.activity.eid;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import cn.eid.sim.SimEidCard;
import cn.eid.tools.bluetooth.ble.BleResult;

import com.decard.ble.cardreader.DcCardReader;
import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.NfcPhone;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.db.DBManager;
import com.lanvozo.qbb.db.DaoMaster;
import com.lanvozo.qbb.db.bean.EIDBean;
import com.lanvozo.qbb.ui.activity.register_login.LoginActivity;
import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardBlueTooth;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.EidCardFactory;
import com.veltefen.sdk.VelteFenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.EidApi;
import server.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** eID: applying with an NFC eID card, the card over a BLE reader, SDK version. */
@RunWith(StandInRunner.class)
@Config(application = NfcPhone.class)
public class EidTest {

    /**
     * Used both for the card's certificate and for the form in toPinPanel; the server accepts the
     * card only when the two agree.
     */
    private static final String NAME = "张三";
    private static final String ID_NUMBER = "110101199001011234";

    /** DBManager keeps its database across tests: each starts as a phone without an eID key. */
    @Before
    public void noEidKeyYet() {
        // A fresh DaoMaster session on the writable database, so rows stored by an earlier test
        // are gone before the app starts.
        new DaoMaster(DBManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()).newSession()
                .getEIDBeanDao().deleteAll();
    }

    @Test
    public void applyWithNfcEidCard() throws Exception {
        SimEidCard card = activatedCard(NAME, ID_NUMBER);
        Device d = toPinPanel("13911000001", card);
        // A wrong PIN costs one try and stores no key.
        d.type("pinInput", "654321").click("determine");
        assertEquals(SimEidCard.MAX_TRIES - 1, card.getTriesLeft());
        assertTrue(eidKeys(d).isEmpty());

        // The correct PIN lets the app finish registration with the server, after which the key
        // row appears asynchronously.
        d.type("pinInput", "123456").click("determine").until(() -> !eidKeys(d).isEmpty(), "the eID key stored");
        byte[] key = Base64.getDecoder().decode(eidKeys(d).get(0).getPrivate_key());
        // generatePrivate throws if the stored value is not a Base64 PKCS#8 RSA key, which fails
        // the test.
        KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        // A successful PIN check restores the full try count.
        assertEquals(SimEidCard.MAX_TRIES, card.getTriesLeft());
        // The stored key belongs to the server's userSn for this mobile, and the server now marks
        // that user certified.
        assertEquals(d.server.state.usersByMobile.get("13911000001").userSn, eidKeys(d).get(0).getUser_sn());
        assertTrue(d.server.state.usersByMobile.get("13911000001").certified);

        // the home screen counts the stored key as verified; logging out removes it
        d.back().back().back().waitFor("已认证");
        // The seventh drawer item logs out to the login screen, which must also delete the stored
        // key.
        d.click("user_avatar").idleFor(500).click("seventh_item").waitFor(LoginActivity.class);
        assertTrue(eidKeys(d).isEmpty());
    }

    @Test
    public void cardThatIsNotEidOrNotActivatedIsRefused() throws Exception {
        Device d = toPinPanel("13911000002", new SimEidCard(false, null));
        d.type("pinInput", "123456").click("determine");
        // These refusals are only visible as messages under the "EidDebug" log tag: a card built
        // with false gives error:100.
        assertTrue(logged("error:100"));

        // A new card presented on the same PIN panel: eID, with a PIN, but never activated, so it
        // gives error:200.
        NfcPhone.present(d, new SimEidCard(true, "123456"));
        d.type("pinInput", "123456").click("determine");
        assertTrue(logged("error:200"));
        assertTrue(eidKeys(d).isEmpty());
    }

    @Test
    public void someoneElsesCardIsRefusedByTheServer() throws Exception {
        // Certificate issued for another name and ID number than the form holds, so the server
        // refuses registration.
        Device d = toPinPanel("13911000003", activatedCard("李四", "110101198001011111"));
        d.type("pinInput", "123456").click("determine").waitFor("eID注册失败");
        assertTrue(eidKeys(d).isEmpty());
    }

    @Test
    public void bleReaderReadsTheSameCard() throws Exception {
        SimEidCard card = activatedCard(NAME, ID_NUMBER);
        Device d = new Device();
        // The Robolectric shadow switches Bluetooth on, so the scan below can run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // DcCardReader.card is static; null means the reader holds no card, and it must be reset
        // because an earlier test may have left one.
        DcCardReader.card = null;
        EidCardBlueTooth ble = EidCardFactory.getEidCardImplForBle(d.app);
        List<BleResult> found = new ArrayList<>();
        ble.scanBleReader(3000, found::add);
        // The scan runs for 3000 ms; idling that long lets its results reach found.
        d.idleFor(3000);
        assertEquals(DcCardReader.ADDRESS, found.get(0).device.getAddress());
        ble.connectBleDevice(0);
        assertTrue(ble.isConnected());

        // no card on the reader: it cannot be opened
        try {
            EidCardFactory.getEidCardInstanceForBluetooth(ble.getDcCardReader());
            fail("no card opened");
        } catch (EidCardException e) {
            // Error code 500 for an absent card; a wrong PIN below gives 400.
            assertEquals(500, e.getErrorCode());
        }
        DcCardReader.card = card;
        EidCard eid = EidCardFactory.getEidCardInstanceForBluetooth(ble.getDcCardReader());
        assertTrue(eid.isEidCard());
        assertTrue(eid.isActivated());
        try {
            eid.verifyPIN("000000");
            fail("wrong PIN accepted");
        } catch (EidCardException e) {
            assertEquals(400, e.getErrorCode());
        }
        eid.verifyPIN("123456");
        // After the correct PIN the try count is back at MAX_TRIES, returned as a string.
        assertEquals(String.valueOf(SimEidCard.MAX_TRIES), eid.getPinNum());
        byte[] data = "20240101120000:1234567890123456".getBytes("UTF-8");
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initVerify(card.getPublicKey());
        sig.update(data);
        // The signature made through the reader must verify as SHA1withRSA against the public key
        // the card was created with.
        assertTrue(sig.verify(eid.sign("123456", data, 20)));

        ble.doBleDisconnect();
        assertFalse(ble.isConnected());
        assertEquals("2.2.0", VelteFenSDK.getSDKVersion());
    }

    private static SimEidCard activatedCard(String name, String idNumber) throws Exception {
        // PIN "123456" is what the tests type; activate receives what EidApi.issue returns for the
        // card's public key, name and ID number.
        SimEidCard card = new SimEidCard(true, "123456");
        card.activate(EidApi.issue(card.getPublicKey(), name, idNumber));
        return card;
    }

    /** From the home screen of a new user to the eID PIN panel, the card held to the phone. */
    private static Device toPinPanel(String mobile, SimEidCard card) throws Exception {
        Device d = new Device().signIn(mobile, "abc12345");
        // The "not verified" entry on the home screen opens the question whether the user already
        // has an eID.
        d.click("not_ver_layout").waitFor(IsHavaEIDActivity.class);
        d.click("have_eid");
        fill(d, "user_name", NAME);
        fill(d, "user_id", ID_NUMBER);
        fill(d, "user_email", "zhangsan@example.com");
        d.click("bt_next").waitFor(EIDIdentificationSecondActivity.class);
        // Presenting the card must reveal the PIN input; the assert stops here if it does not.
        NfcPhone.present(d, card);
        assertEquals(View.VISIBLE, d.top().findViewById(R.id.input_pin_layout).getVisibility());
        return d;
    }

    /**
     * Each form field wraps its own edit_text, so the text goes into that inner view.
     */
    private static void fill(Device d, String field, String text) {
        ((TextView) d.find(field).findViewById(R.id.edit_text)).setText(text);
    }

    private static List<EIDBean> eidKeys(Device d) {
        // Reads all key rows through a new session on each call, so it sees rows the app wrote
        // since the last read.
        return new DaoMaster(DBManager.getInstance(d.app).getReadableDatabase()).newSession().getEIDBeanDao().loadAll();
    }

    private static boolean logged(String message) {
        // Exact match on the message, so "error:100" does not also match "error:1000".
        return ShadowLog.getLogsForTag("EidDebug").stream().anyMatch(l -> l.msg.equals(message));
    }
}
