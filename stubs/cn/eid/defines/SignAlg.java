/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): signing algorithm;
 * its value is the algorithm number, which is also the card's algorithm reference. */
package cn.eid.defines;

public enum SignAlg {
    TEID_ALG_SHA1_WITH_RSA("20"), TEID_ALG_SM3_WITH_SM2("21"), TEID_ALG_AUTO("0");

    private final String value;

    SignAlg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
