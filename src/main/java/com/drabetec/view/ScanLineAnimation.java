package com.drabetec.view;

/**
 * Scan-line effect of the selfie screen (kept by PictureActivity as a field; nothing runs it).
 */
public class ScanLineAnimation {
}
