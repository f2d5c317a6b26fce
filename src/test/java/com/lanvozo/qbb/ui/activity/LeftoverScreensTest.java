package com.lanvozo.qbb.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.activity.agreement.AgreementSignTest;
import com.lanvozo.qbb.ui.activity.agreement.InputTextActivity;
import com.lanvozo.qbb.ui.activity.certificate.ChangeSignPwdFirstActivity;
import com.lanvozo.qbb.ui.activity.certificate.ChangeSignPwdSecondActivity;
import com.lanvozo.qbb.ui.activity.certificate.ChuZhengActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import server.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing starts (29): each opens with its layout and does what its code does. */
@RunWith(StandInRunner.class)
public class LeftoverScreensTest {

    @Test
    public void leftoverScreensOpenAndWork() throws Exception {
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

        // The PDF in shared storage, shown a page at a time: 下一页 renders the first page at its size.
        Files.write(new File(Environment.getExternalStorageDirectory(), "Android_api.pdf").toPath(), AgreementSignTest.pdf(2));
        d.start(FilePreviewActivity.class);
        d.click("bt_next");
        Bitmap page = ((BitmapDrawable) ((ImageView) d.find("imageView")).getDrawable()).getBitmap();
        assertEquals(595, page.getWidth());
        assertEquals(842, page.getHeight());

        // 出证: 否 hides the apply section at ¥200 and slides to 否; 是 brings both back.
        d.start(ChuZhengActivity.class);
        d.click("no_text").idleFor(300);
        assertEquals(View.GONE, d.top().findViewById(R.id.is_apply_layout).getVisibility());
        assertTrue(d.shows("¥200"));
        assertEquals("否", ((TextView) d.find("slide_view")).getText().toString());
        d.click("yes_text").idleFor(300);
        d.find("is_apply_layout");
        assertTrue(d.shows("¥220"));
        assertEquals("是", ((TextView) d.find("slide_view")).getText().toString());
    }

    /** 下一页 without the file says it could not be opened; with it, each tap shows the next page, the last one stays. */
    @Test
    public void filePreviewTurnsThePagesOfItsFile() throws Exception {
        Device d = new Device();
        File pdf = new File(Environment.getExternalStorageDirectory(), "Android_api.pdf");
        pdf.delete();
        d.start(FilePreviewActivity.class).click("bt_next").waitFor("文件打开失败");

        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n"
                + "2 0 obj << /Type /Page /MediaBox [0 0 500 600] >> endobj\n").getBytes("ISO-8859-1"));
        d.start(FilePreviewActivity.class);
        int[] widths = {300, 500, 500};
        for (int width : widths) {
            d.click("bt_next");
            assertEquals(width, ((BitmapDrawable) ((ImageView) d.find("imageView")).getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void chuZhengBackCloses() {
        Device d = new Device();
        Activity chuZheng = d.start(ChuZhengActivity.class).top(ChuZhengActivity.class);
        d.click("返回");
        assertTrue(chuZheng.isFinishing());
    }
}
