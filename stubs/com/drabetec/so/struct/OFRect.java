package com.drabetec.so.struct;

/**
 * Stand-in for the vendor native library's rectangle struct (filled through JNI there): a face's
 * bounds in pixels of the gray image handed to InvokeSoLib.
 */
public class OFRect {
    public int iLeft;
    public int iTop;
    public int iRight;
    public int iBottom;
}
