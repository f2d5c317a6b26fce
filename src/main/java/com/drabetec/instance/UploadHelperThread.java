package com.drabetec.instance;

import com.drabetec.activity.R;
import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFRect;
import com.drabetec.util.BaseThread;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.GrayBmpUtil;
import com.drabetec.util.Utils;

/**
 * Background step of a capture session: once the liveness check has passed and both the ID
 * picture and the selfie are in, it checks that each of them shows a face and records the
 * outcome (1 / 0 and its label) as the session's comparison result.
 */
public class UploadHelperThread extends BaseThread {

    @Override
    public void run() {
        // a newer session's helper replaces this one
        while (!IsExit() && CollectInfoInstance.getInstance().getmHelperThread() == this) {
            CollectInfoInstance info = CollectInfoInstance.getInstance();
            if (info.isBodySuccess() && info.getFrontId() != null && info.getSelBuffer() != null
                    && info.getiCompareSucess() == -123) {
                boolean same = hasFace(info.getFrontId()) && hasFace(info.getSelBuffer());
                info.setiCompareSucess(same ? 1 : 0);
                info.setStrCompareResult(Utils.getApp().getString(same ? R.string.label_auth_success : R.string.label_auth_compare_error));
                ThreadEnd();
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    ThreadEnd();
                }
            }
        }
    }

    private static boolean hasFace(byte[] jpeg) {
        GrayBmpUtil gray = new GrayBmpUtil();
        gray.PutImg(BmpUtil.Bytes2Bitmap(jpeg));
        return InvokeSoLib.getInstance().getFacePosSyc(gray.getGrayImg(), gray.getGrayWidth(), gray.getGrayHeight(), new OFRect()) == 0;
    }
}
