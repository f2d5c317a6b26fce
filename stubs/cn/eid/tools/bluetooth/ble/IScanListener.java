/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): told of each reader a
 * BLE scan finds. */
package cn.eid.tools.bluetooth.ble;

public interface IScanListener {
    void onScanResult(BleResult result);
}
