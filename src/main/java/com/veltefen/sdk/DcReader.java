/*
 * Adapts a DcCardReader Bluetooth reader to the CardReader interface. Opening, closing, the state
 * query and APDU exchange go to the wrapped reader, and its results become codes where 0 means
 * success and any failure is ERR_BASE ORed with a low error number.
 */
package com.veltefen.sdk;

import cn.eid.defines.ByteResult;
import cn.eid.reader.CardReader;

import com.decard.ble.cardreader.DcCardReader;

import java.util.Arrays;

public class DcReader extends CardReader {

    public static final long ERR_BLE_NOT_SUPPORTED		=0x00000001L;
    public static final long ERR_BLE_NOT_CONNECTED		=0x00000002L;
    public static final long ERR_CARD_NOT_PREPARE		=0x00000003L;
    public static final long ERR_BLE_CONNECT_FAILED     =0x00000004L;
    public static final long ERR_POWER_ON_FAILED		=0x00000005L;
    public static final long ERR_POWER_OFF_FAILED		=0x00000006L;
    public static final long ERR_OTHERS					=0X00000008L;
    // base of the error codes reported by this reader
    private static final long ERR_BASE = 0xE0150000L;
    DcCardReader reader = null;
    /**
     * Scratch buffers for one exchange. recv takes the response data and sw the two status bytes;
     * both are cleared before each send.
     */
    byte[] recv = new byte[1022] ;
    byte[] sw = new byte[2];
    public DcReader(Object device)
    {
        super(device);
        // The same object given to the superclass, cast here, so a device of any other type fails
        // with ClassCastException in the constructor.
        reader = (DcCardReader) device;
    }
    public byte[] getCardATS()
    {
        return reader.GetCardATS();
    }

    public long openDevice()
    {
        long ret = reader.OpenDevice();
        return 0 == ret ? 0 : ERR_BASE | ERR_POWER_ON_FAILED;
    }

    public byte[] getSelectResponse()
    {
        // No select response is kept, so this is always null.
        return null;
    }

    public long closeDevice()
    {
        long ret = reader.CloseDevice();
        return 0 == ret ? 0 : ERR_BASE | ERR_POWER_OFF_FAILED;
    }

    public long getDeviceState()
    {
        long state =reader.getConnectState();
        // 2 is the connected state
        if(2 != state)
        {
            return ERR_BASE | ERR_BLE_NOT_CONNECTED;
        }
        state = reader.GetDeviceState();
        if (5 == state) {

            return 0;
        }
        else {

            return ERR_BASE | state;
        }
    }

    public long sendApdu(byte[] cmd, ByteResult recvApdu, ByteResult swApdu)
    {
        long rspLen = 0;
        Arrays.fill(this.recv,(byte)0x0);
        Arrays.fill(sw,(byte)0x0);
        // The returned length counts the two status bytes. For rspLen 10, the 8 data bytes are
        // copied out of recv and sw is copied separately. For a length of 1 or 2, only swApdu is
        // set and recvApdu keeps its old data.
        rspLen = reader.SendApdu(cmd, recv, sw);

        if(rspLen <= 0)
        {
            return ERR_BASE | rspLen;
        }
        else {
            if(rspLen >2){
                swApdu.data = Arrays.copyOf(sw, sw.length);
                recvApdu.data = new byte[(int)rspLen-2];
                System.arraycopy(this.recv,0,recvApdu.data,0,(int)rspLen-2);
            }else{
                swApdu.data = Arrays.copyOf(sw, sw.length);
            }
            return 0;
        }
    }

    /**
     * Reset, lock and unlock are not supported. Each returns 0xE0150008.
     */
    public long reset() {
        return ERR_BASE | ERR_OTHERS;
    }

    public long lock() {
        return ERR_BASE | ERR_OTHERS;
    }

    public long unlock() {
        return ERR_BASE | ERR_OTHERS;
    }
}
