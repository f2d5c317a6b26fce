/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): outcome of a PIN check: retries left, and whether the PIN is locked. */
package cn.eid.defines;

public class PinResult {
    public boolean isLock;
    public int retryNum;
}
