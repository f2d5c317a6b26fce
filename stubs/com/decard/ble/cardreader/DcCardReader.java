/* Stand-in for the Decard BLE card reader SDK and its reader (a vendor jar and a device, neither
 * here): a simulated reader at ADDRESS. init needs Bluetooth on; connect answers 77 for this reader's
 * address; OpenDevice powers up the card lying on it (the field "card") and SendApdu passes each
 * APDU to that card. States: getConnectState 2 = connected, GetDeviceState 5 = card ready. */
package com.decard.ble.cardreader;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import cn.eid.sim.SimEidCard;

public class DcCardReader {

    public static final String ADDRESS = "DC:0A:7D:00:00:01";
    /** The card lying on the simulated reader, or null. */
    public static SimEidCard card;

    private boolean inited;
    private int connectState;
    private boolean powered;

    public DcCardReader(Context context) {
    }

    public boolean init() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        inited = adapter != null && adapter.isEnabled();
        return inited;
    }

    public int connect(String mac) {
        if (!inited || !ADDRESS.equals(mac)) {
            return -1;
        }
        connectState = 2;
        return 77;
    }

    public void disconnect() {
        powered = false;
        connectState = 0;
    }

    public int getConnectState() {
        return connectState;
    }

    public int GetDeviceState() {
        return card == null ? 3 : 5;
    }

    public int OpenDevice() {
        if (connectState != 2 || card == null) {
            return -1;
        }
        card.reset();
        powered = true;
        return 0;
    }

    public int CloseDevice() {
        powered = false;
        return 0;
    }

    public byte[] GetCardATS() {
        return powered ? SimEidCard.ATS : null;
    }

    /** Returns the answer's length including the two status bytes, or a negative error. */
    public int SendApdu(byte[] cmd, byte[] recv, byte[] sw) {
        if (!powered || card == null) {
            return -1;
        }
        byte[] r = card.transceive(cmd);
        int n = r.length - 2;
        if (n > recv.length) {
            return -2;
        }
        System.arraycopy(r, 0, recv, 0, n);
        sw[0] = r[n];
        sw[1] = r[n + 1];
        return r.length;
    }
}
