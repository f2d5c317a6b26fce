/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): the NFC card reader,
 * which sends APDUs to the card through the tag's IsoDep. */
package cn.eid.reader.impl;

import android.nfc.tech.IsoDep;

import cn.eid.defines.ByteResult;
import cn.eid.reader.CardReader;

import java.io.IOException;
import java.util.Arrays;

public class NFCReader extends CardReader {

    /** The tag was lost or did not answer. */
    public static final long ERR_NFC_IO = 0xE0130001L;

    private final IsoDep isoDep;

    public NFCReader(IsoDep isoDep) {
        super(isoDep);
        this.isoDep = isoDep;
    }

    @Override
    public long openDevice() {
        try {
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
            return 0;
        } catch (IOException e) {
            return ERR_NFC_IO;
        }
    }

    @Override
    public long closeDevice() {
        try {
            isoDep.close();
            return 0;
        } catch (IOException e) {
            return ERR_NFC_IO;
        }
    }

    @Override
    public long getDeviceState() {
        return isoDep.isConnected() ? 0 : ERR_NFC_IO;
    }

    @Override
    public long sendApdu(byte[] apdu, ByteResult resp, ByteResult sw) {
        try {
            byte[] r = isoDep.transceive(apdu);
            if (r == null || r.length < 2) {
                return ERR_NFC_IO;
            }
            resp.data = Arrays.copyOf(r, r.length - 2);
            sw.data = Arrays.copyOfRange(r, r.length - 2, r.length);
            return 0;
        } catch (IOException e) {
            return ERR_NFC_IO;
        }
    }
}
