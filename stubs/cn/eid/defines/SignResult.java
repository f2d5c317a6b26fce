/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): the signature the card computed. */
package cn.eid.defines;

public class SignResult {
    public byte[] data;
}
