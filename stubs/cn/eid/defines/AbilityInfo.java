/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): the eID applet's issuer organisation code and carrier id. */
package cn.eid.defines;

public class AbilityInfo {
    public byte[] idCarrier;
    public byte[] issuerOrg;
}
