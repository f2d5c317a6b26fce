/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): whether the card carries a payment application. */
package cn.eid.defines;

public class FinancialCardInfo {
    public boolean ok;

    public boolean isOK() {
        return ok;
    }
}
