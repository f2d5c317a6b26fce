/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): result holder of DeviceReader.iseIDCard (the return code carries the answer). */
package cn.eid.defines;

public class BoolResult {
}
