/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): the signing algorithms the card supports. */
package cn.eid.defines;

import java.util.ArrayList;
import java.util.List;

public class SignAlgList {
    public List<SignAlg> algList = new ArrayList<>();
}
