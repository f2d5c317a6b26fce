/*
 * Static entry points that build the card object for each transport. NFC wraps an IsoDep.
 * Bluetooth wraps a DcCardReader in DcReader and then DeviceReader. The BLE helper handles
 * scanning and connecting.
 */
package com.veltefen.sdk;

import android.content.Context;
import android.nfc.tech.IsoDep;

import cn.eid.api.DeviceReader;

import com.decard.ble.cardreader.DcCardReader;
import com.veltefen.sdk.impl.EidCardImplForBle;
import com.veltefen.sdk.impl.EidCardImplForBlue;
import com.veltefen.sdk.impl.EidCardImplForNfc;

public class EidCardFactory {

    /**
     * nfc模式，获取EidCard对象实例
     * mIsoDep：IsoDep 实例
     * @throws EidCardException 异常
     */
    public static EidCard getEidCardInstanceForNfc(IsoDep mIsoDep) throws EidCardException {
        return EidCardImplForNfc.newInstance(mIsoDep);
    }

    /**
     * 蓝牙模式，获取EidCard对象实例
     * reader: 蓝牙设备对象
     * @throws EidCardException 异常
     */
    public static EidCard getEidCardInstanceForBluetooth(DcCardReader reader ) throws EidCardException {
        // EidCardImplForBlue.newInstance opens the device at once and throws 500 if that fails.
        DeviceReader dReader = new DeviceReader(new DcReader(reader));
        return EidCardImplForBlue.newInstance(dReader);
    }

    /**
     * The returned helper's getDcCardReader gives a DcCardReader that can then be passed to
     * getEidCardInstanceForBluetooth.
     */
    public static EidCardBlueTooth getEidCardImplForBle(Context context) throws EidCardException {
        return EidCardImplForBle.newInstance(context);
    }
}
