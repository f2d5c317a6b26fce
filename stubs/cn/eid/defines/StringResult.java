/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): a text answer (the bank card number). */
package cn.eid.defines;

public class StringResult {
    public String data;
}
