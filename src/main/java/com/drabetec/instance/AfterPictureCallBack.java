package com.drabetec.instance;

/**
 * Told when a still picture has been decoded (PictureBaseImpl.getCurFrame holds it).
 */
public interface AfterPictureCallBack {
    void afterTakePicture();
}
