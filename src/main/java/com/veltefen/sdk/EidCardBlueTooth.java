/*
 * Describes the Bluetooth reader side: a timed scan with a listener, a device list that can be
 * cleared, added to and tested for emptiness, connecting by position, disconnecting, and access to
 * the BluetoothMgr and reader objects.
 */
package com.veltefen.sdk;

import cn.eid.tools.bluetooth.BluetoothMgr;
import cn.eid.tools.bluetooth.ble.BleResult;
import cn.eid.tools.bluetooth.ble.IScanListener;

import com.decard.ble.cardreader.DcCardReader;

import java.util.List;

/**
 * 蓝牙读卡器：扫描、连接、断开
 */
public interface EidCardBlueTooth {

    BluetoothMgr getBluetoothMgr();

    boolean isEnabled();

    boolean isConnected();

    void connectBleDevice(int pos) throws EidCardException;

    List<BleResult> getBleList();

    DcCardReader getDcCardReader();

    void doBleDisconnect();

    void scanBleReader(long scanPeriodMillis, IScanListener iscan);

    void clearAllDevices();

    void addOne(BleResult result);

    boolean isDevListEmpty();

    void stopScan();
}
