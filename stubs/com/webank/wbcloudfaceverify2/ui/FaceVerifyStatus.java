package com.webank.wbcloudfaceverify2.ui;

/**
 * Stand-in for the WeBank face-verification SDK's status class (vendor AAR, not available): the
 * liveness modes a caller picks.
 */
public class FaceVerifyStatus {
    public enum Mode {
        /** action liveness */
        MIDDLE,
        /** digit / lip liveness */
        ADVANCED
    }
}
