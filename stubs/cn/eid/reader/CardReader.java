/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): a card reader that
 * DeviceReader talks to. Every call returns 0 on success, else an error code. */
package cn.eid.reader;

import cn.eid.defines.ByteResult;

public abstract class CardReader {

    public CardReader(Object device) {
    }

    /** Powers the card up / opens the link to it. */
    public abstract long openDevice();

    public abstract long closeDevice();

    /** 0 when a card is ready for APDUs. */
    public abstract long getDeviceState();

    /** Sends one command APDU; the answer's body goes to resp, its two status bytes to sw. */
    public abstract long sendApdu(byte[] apdu, ByteResult resp, ByteResult sw);
}
