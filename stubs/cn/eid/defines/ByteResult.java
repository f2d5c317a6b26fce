/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): bytes returned by a reader call. */
package cn.eid.defines;

public class ByteResult {
    public byte[] data;
}
