/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): hash algorithm; AUTO lets the card use its own. */
package cn.eid.defines;

public enum HashAlg {
    TEID_ALG_AUTO
}
