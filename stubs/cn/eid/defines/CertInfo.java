/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): the eID certificate's issuer, serial number and the issuing CA certificate's serial
 * number (serials in upper-case hex). */
package cn.eid.defines;

public class CertInfo {
    public String issuer;
    public String sn;
    public String issuerSN;

    public String getIssuer() {
        return issuer;
    }

    public String getSN() {
        return sn;
    }

    public String getIssuerSN() {
        return issuerSN;
    }
}
