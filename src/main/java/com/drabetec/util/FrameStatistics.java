package com.drabetec.util;

/**
 * Frame statistics of the checks.
 */
public class FrameStatistics {
    private static int sIdDropFrames;

    /** Counts a preview frame the ID check had no room for. */
    public static synchronized void countIdDroppedFrame() {
        sIdDropFrames++;
    }
}
