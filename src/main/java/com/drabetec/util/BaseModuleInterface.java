package com.drabetec.util;

import android.hardware.Camera;

/**
 * What every check module of this package offers: start, state, stop, last error and the entry
 * for camera preview frames (NV21).
 */
public interface BaseModuleInterface {
    boolean Init();

    boolean IsInit();

    boolean Release();

    String getLastError();

    boolean PutImgFrame(Camera.Size size, byte[] data);
}
