package com.lanvozo.qbb.ui.activity;

import android.app.Activity;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.ui.activity.agreement.InputTextActivity;
import com.lanvozo.qbb.ui.activity.certificate.ChangeSignPwdFirstActivity;
import com.lanvozo.qbb.ui.activity.certificate.ChangeSignPwdSecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing starts (29): each opens with its layout and does what its code does. */
@RunWith(StandInRunner.class)
public class LeftoverScreensTest {

    @Test
    public void leftoverScreensOpenAndWork() {
        Device d = new Device();
        d.start(GDCATestActivity.class).top(GDCATestActivity.class);

        d.start(FlowDetailActivity.class);
        assertTrue(d.shows("套餐购买"));
        d.find("trade_num");
        d.click("cancel");
        assertTrue(d.top() instanceof GDCATestActivity);

        d.start(ChangeSignPwdFirstActivity.class);
        assertTrue(d.shows("修改签署密码"));
        d.start(ChangeSignPwdSecondActivity.class);
        assertTrue(d.shows("修改签署密码"));

        InputTextActivity input = d.start(InputTextActivity.class).top(InputTextActivity.class);
        d.type("text", "按月结算");
        assertTrue(d.shows("4/50"));
        d.click("提交");
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("按月结算", shadowOf(input).getResultIntent().getStringExtra("text"));

        // The PdfRenderer test screen: its page button and image view (no renderer runs on this host).
        d.start(FilePreviewActivity.class);
        d.find("bt_next");
        d.find("imageView");
    }
}
