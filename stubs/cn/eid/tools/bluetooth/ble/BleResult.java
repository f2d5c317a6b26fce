/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): one BLE reader found by
 * a scan. */
package cn.eid.tools.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

public class BleResult {
    public BluetoothDevice device;

    public BleResult(BluetoothDevice device) {
        this.device = device;
    }
}
