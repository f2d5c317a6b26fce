/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): where the data to hash or sign comes from. */
package cn.eid.defines;

public enum HashDataFrom {
    EXTERNAL_AND_CARD, DEFAULT
}
