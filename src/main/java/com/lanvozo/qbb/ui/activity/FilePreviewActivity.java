/*
 * Opens a PDF at a fixed path on external storage and shows one page at a time in an ImageView,
 * moving forward a page per button tap. The file descriptor and renderer are opened in initViews,
 * and they are released in onDestroy.
 */
package com.lanvozo.qbb.ui.activity;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvozo.qbb.R;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

public class FilePreviewActivity extends BaseActivity
{
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    private PdfRenderer.Page mCurrentPage;
    private int index = 0;
    private Button mBtNext;
    private ImageView mImageView;
    /**
     * The file is always read from the root of external storage; no other path is used.
     */
    private String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android_api.pdf";

    @Override
    public int initRootLayout()
    {
        return R.layout.activity_file_preview;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initViews()
    {
        try
        {
            // If opening fails, mPdfRenderer stays null, and the button then only shows a toast.
            mFileDescriptor = ParcelFileDescriptor.open(new File(file_path), ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        } catch (IOException e)
        {
            Log.e("devlog", "file_path:" + file_path);
            Log.e("devlog", "error:" + e.toString());
            e.printStackTrace();
        }
        mBtNext = findViewById(R.id.bt_next);
        mImageView = findViewById(R.id.imageView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initDatas()
    {
        mBtNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // the file could not be opened: there is no page to show
                if (null == mPdfRenderer)
                {
                    Toast.makeText(FilePreviewActivity.this, "文件打开失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // only one page may be open at a time
                if (null != mCurrentPage)
                {
                    mCurrentPage.close();
                    mCurrentPage = null;
                }
                mCurrentPage = mPdfRenderer.openPage(index);
                // the next tap shows the following page; the last page stays
                index = Math.min(index + 1, mPdfRenderer.getPageCount() - 1);

                // The bitmap is sized to the page's own width and height, so the page renders one
                // pixel per page unit with no scaling.
                Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(),
                        mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
                // Null clip and transform make the renderer fill the whole bitmap with the page.
                mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                mImageView.setImageBitmap(bitmap);
            }
        });

    }

    /**
     * Closes the open page before its renderer and the renderer before its descriptor; each step
     * is skipped if that object was never created.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer() throws IOException
    {

        if (null != mCurrentPage)
            mCurrentPage.close();
        if (null != mPdfRenderer)
            mPdfRenderer.close();
        if (null != mFileDescriptor)
            mFileDescriptor.close();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            closeRenderer();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
