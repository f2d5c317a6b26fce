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

/** The screens nothing starts: each opens with its layout and does what its code does. */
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

        // The PDF in shared storage, shown a page at a time: without it 下一页 says it could not be opened; with it,
        // each 下一页 renders the next page at its size, and the last one stays.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Android_api.pdf");
        d.start(FilePreviewActivity.class).click("bt_next").waitFor("文件打开失败");
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n"
                + "2 0 obj << /Type /Page /MediaBox [0 0 500 600] >> endobj\n").getBytes("ISO-8859-1"));
        d.start(FilePreviewActivity.class);
        int[][] sizes = {{300, 400}, {500, 600}, {500, 600}};
        for (int[] size : sizes) {
            d.click("bt_next");
            Bitmap page = ((BitmapDrawable) ((ImageView) d.find("imageView")).getDrawable()).getBitmap();
            assertEquals(size[0], page.getWidth());
            assertEquals(size[1], page.getHeight());
        }

        // 出证: 否 hides the apply section at ¥200 and slides to 否; 是 brings both back; 返回 closes it.
        Activity chuZheng = d.start(ChuZhengActivity.class).top(ChuZhengActivity.class);
        d.click("no_text").idleFor(300);
        assertEquals(View.GONE, d.top().findViewById(R.id.is_apply_layout).getVisibility());
        assertTrue(d.shows("¥200"));
        assertEquals("否", ((TextView) d.find("slide_view")).getText().toString());
        d.click("yes_text").idleFor(300);
        d.find("is_apply_layout");
        assertTrue(d.shows("¥220"));
        assertEquals("是", ((TextView) d.find("slide_view")).getText().toString());
        d.click("返回");
        assertTrue(chuZheng.isFinishing());
    }
}
