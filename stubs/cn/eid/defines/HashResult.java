/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): the digest the card computed. */
package cn.eid.defines;

public class HashResult {
    public byte[] data;
}
