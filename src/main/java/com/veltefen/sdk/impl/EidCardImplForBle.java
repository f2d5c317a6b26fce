/*
 * Drives the BLE card reader. newInstance stores the application context, a BluetoothMgr and a
 * DcCardReader in static fields and returns one shared instance, so all callers share that state.
 * The usual order is scanBleReader, which clears and refills the device list, then getBleList to
 * show the found devices. connectBleDevice(pos) then stops scanning, initialises the reader and
 * connects to the chosen device's address, and getDcCardReader hands on the connected reader.
 * Methods that use blMgr or mReader depend on newInstance having run first.
 */
package com.veltefen.sdk.impl;

import android.content.Context;

import cn.eid.tools.bluetooth.BluetoothMgr;
import cn.eid.tools.bluetooth.ble.BleResult;
import cn.eid.tools.bluetooth.ble.IScanListener;

import com.decard.ble.cardreader.DcCardReader;
import com.veltefen.sdk.EidCardBlueTooth;
import com.veltefen.sdk.EidCardException;

import java.util.List;

/**
 * 蓝牙读卡器通信
 */
public class EidCardImplForBle implements EidCardBlueTooth {
    private static Context mContext = null;
    private static DcCardReader mReader = null;
    private static BluetoothMgr blMgr = null;

    /**
     * Created when the class loads, so every newInstance call returns this same object.
     */
    private static EidCardImplForBle eble = new EidCardImplForBle();

    public static EidCardBlueTooth newInstance(Context context) throws EidCardException {

        // The application context, so that no Activity is kept by the static fields.
        mContext = context.getApplicationContext();

        blMgr = BluetoothMgr.getInstance(mContext);

        // The reader is created only on the first call. Later calls refetch blMgr but keep the
        // first reader.
        if (null == mReader) {
            mReader = new DcCardReader(mContext);
        }
        return eble;
    }

    EidCardImplForBle() {
    }

    public BluetoothMgr getBluetoothMgr() {
        return blMgr;
    }

    public boolean isEnabled() {
        return blMgr.isEnabled();
    }

    public boolean isConnected() {
        // 2 is the connected state
        return (null != mReader && 2 == mReader.getConnectState());
    }

    public void connectBleDevice(int pos) throws EidCardException {
        blMgr.stopScan();

        // pos picks an entry of the scanned list through findOne.
        BleResult result = blMgr.findOne(pos);

        // init must succeed, otherwise 600 is thrown. connect must then return 77, otherwise 601
        // is thrown.
        boolean ret = mReader.init();
        if (!ret) {
            throw new EidCardException(600, "");
        }
        int code = mReader.connect(result.device.getAddress());
        // 77 means the connection succeeded
        if (77 != code) {
            throw new EidCardException(601, "");
        }
    }

    public List<BleResult> getBleList() {
        return blMgr.getDevList();
    }

    public DcCardReader getDcCardReader() {
        return mReader;
    }

    public void doBleDisconnect() {
        if (mReader != null) {
            mReader.disconnect();
        }
    }

    public void scanBleReader(long scanPeriodMillis, IScanListener iscan) {
        // Earlier results are dropped, so the list holds only the devices from this scan.
        clearAllDevices();
        blMgr.startScan(scanPeriodMillis, iscan);
    }

    public void clearAllDevices() {
        blMgr.clearAllDevices();
    }

    public void addOne(BleResult result) {
        blMgr.addOne(result);
    }

    public boolean isDevListEmpty() {
        return blMgr.isDevListEmpty();
    }

    public void stopScan() {
        blMgr.stopScan();
    }

    /**
     * A static check using the caller's context, so it does not need newInstance.
     */
    public static boolean isSupportBLE(Context mContext) {
        return mContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }
}
