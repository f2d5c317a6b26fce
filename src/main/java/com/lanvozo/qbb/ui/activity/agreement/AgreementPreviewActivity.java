/*
 * Shows an agreement document in a TbsView and, when the launching intent marks it as signable,
 * lets the user pick a verified stamp and sign it. Display is driven by TbsView's file-path
 * callback: getFilePathAndShowFile either opens a local file or downloads through LoadFileModel
 * into an external-storage cache file named by a hash of the URL, then displays it. Signing chains
 * three presenters: get_fileHash for the chosen stamp returns a key, hash and token;
 * GDCAPresenter.checkLogin runs on the hash and token; its result goes to
 * SendSignedFileHashPresenter, whose success returns to MainActivity. cntrt_no (from the intent)
 * and cntrt_key (from the hash response) are shared by these nested callbacks.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.MyStampsBean;
import com.lanvozo.qbb.api.bean.agreement.FileHashBean;
import com.lanvozo.qbb.api.presenter.StampsPresenter;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.api.presenter.agreement.SendSignedFileHashPresenter;
import com.lanvozo.qbb.api.presenter.gdca.GDCAPresenter;
import com.lanvozo.qbb.api.tbs.LoadFileModel;
import com.lanvozo.qbb.bean.DownloadCompleteBean;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.adapter.viewpager.StampSelectPagerAdapter;
import com.lanvozo.qbb.utils.Md5Tool;
import com.lanvozo.qbb.utils.ProgressDialogUtil;
import com.lanvozo.qbb.utils.UnlockDatasUtils;
import com.lanvozo.qbb.view.TbsView;
import com.branerio.sdk.facesign.utils.ServerAddress;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgreementPreviewActivity extends BaseActivity {

    /**
     * Key from the file-hash response. It is set in the get_fileHash success callback, saved
     * through UnlockDatasUtils, and later submitted with the signed hash.
     */
    private String cntrt_key;
    /**
     * Contract number from the "cntrt_no" extra, read in initDatas. It is used both to request the
     * file hash and to submit the signed hash.
     */
    private String cntrt_no;
    private TbsView mTbsView;
    /**
     * Name from the "file_name" extra. It builds the fallback download URL when no path is given,
     * and the local name under Constants.DOWNLOAD_DIR.
     */
    private String fileName;
    /**
     * Value from the "file_path" extra: either a local file path or an http URL, which
     * getFilePathAndShowFile tells apart.
     */
    private String filePath;
    private ImageView mCancel;
    private ImageView mSign;
    /**
     * Success here does nothing; only a failure is surfaced, as a toast.
     */
    private GetAgreementPresenter mGetAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {

        @Override
        public void onSuccess(Object... result) {

        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity,error, Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * Assigned at the end of stampSelectLayout, so it is set before the determine button, which
     * only exists after that method runs, can start the chain that uses it.
     */
    private SendSignedFileHashPresenter mSendSignedFileHashPresenter;

    private String TAG = AgreementInfoActivity.class.getSimpleName();

    @Override
    public int initRootLayout() {
        return R.layout.activity_agreement_preview;
    }

    @Override
    public void initViews() {

        mCancel = findViewById(R.id.cancel);
        mSign = findViewById(R.id.sign);
        mViewStub3 = findViewById(R.id.viewStub3);

        mTbsView = findViewById(R.id.tbsView);

        fileName = getIntent().getStringExtra("file_name");
        filePath = getIntent().getStringExtra("file_path");

        mTbsView = findViewById(R.id.tbsView);

        // Display is deferred: TbsView calls this listener when it needs the file, and the
        // listener resolves the source through getFilePathAndShowFile.
        mTbsView.setOnGetFilePathListener(new TbsView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(TbsView tbsView) {
                getFilePathAndShowFile(tbsView);
            }
        });

        if (!TextUtils.isEmpty(filePath)) { //如果本地地址不为空，则走如下逻辑
            this.setFilePath(filePath);
        }

        mTbsView.show(); //显示文件

        //取消按钮，退出本页面
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //签署，选择印章
        mSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stampSelectLayout();
            }
        });

    }

    @Override
    public void initDatas() {

        cntrt_no = getIntent().getStringExtra("cntrt_no");

        // The sign button appears only when the "agreement" extra equals 6. A missing extra
        // defaults to -1, which hides it.
        if (getIntent().getIntExtra("agreement",-1) == 6){
            mSign.setVisibility(View.VISIBLE);

        }else{
            mSign.setVisibility(View.GONE);

        }

    }

    /**
     * 是显示网络还是缓存的
     */
    private void getFilePathAndShowFile(TbsView mTbsView) {

        // A null or empty path falls back to a URL built from fileName. Any path that contains
        // "http" anywhere is treated as remote; every other path is opened as a local file.
        if (getFilePath() == null || (getFilePath().equals(""))) {
            downLoadFromNet(ServerAddress.of("https://storage.example/" + fileName), mTbsView);
        } else {
            if (getFilePath().contains("http")) {
                downLoadFromNet(getFilePath(), mTbsView);
            } else {
                mTbsView.displayFile(new File(getFilePath()));
            }
        }
    }

    /**
     * 获取文件
     */
    private String getFilePath() {
        return filePath;
    }

    /**
     * 设置文件地址
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 下载文件并展示,并缓存
     */
    private void downLoadFromNet(final String url, final TbsView mTbsView) {
        // The cache path is the external storage root plus "/007/" plus getFileName(url), for
        // example "<hash>.pdf" for a URL ending in "a.pdf".
        final File cacheFile = getCacheFile(url);

        // An existing zero-length cache file is deleted, and the file is then downloaded afresh.
        if (cacheFile.exists() && cacheFile.length() <= 0) {
            Log.d(TAG, "删除空文件！！");
            cacheFile.delete();
            downLoadFromNet(url, mTbsView);
        } else {
            // In every other case, including an existing non-empty cache file, the file is
            // downloaded again and overwrites the cache.
            LoadFileModel.loadPdfFile(url, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "下载文件-->onResponse");

                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;

                    // 写入缓存文件
                    try {
                        // Every step sits inside the try, so any exception, for example from a
                        // null body that Retrofit returns for an unsuccessful response, is only
                        // logged, and nothing is displayed.
                        ResponseBody body = response.body();
                        is = body.byteStream();
                        // contentLength can be -1 when the length is unknown. progress is only
                        // logged, so that case only affects the log.
                        long total = body.contentLength();

                        // 创建缓存file
                        File dir = getCacheDir(url);
                        if (!dir.exists()) {
                            dir.mkdirs();
                            Log.d(TAG, "创建缓存目录： " + dir.toString());
                        }

                        final File fileN = getCacheFile(url);
                        Log.d(TAG, "创建缓存文件： " + fileN.toString());
                        if (!fileN.exists()) {
                            fileN.createNewFile();
                        }

                        // Opening the stream truncates any existing content, so a stale cache file
                        // is overwritten rather than appended to.
                        fos = new FileOutputStream(fileN);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);

                            sum += len;

                            // For example, 1024 bytes written out of 4096 gives (int)(0.25 * 100)
                            // = 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            Log.d(TAG, "写入缓存文件" + fileN.getName() + "进度: " + progress);
                        }
                        fos.flush();

                        Log.d(TAG, "文件下载成功,准备展示文件。");
                        // The written file is handed to TbsView after the flush, while still on
                        // the Retrofit callback.
                        mTbsView.displayFile(fileN);

                    } catch (Exception e) {
                        Log.d(TAG, "文件下载异常 = " + e.toString());
                    } finally {
                        // Each close has its own try, so a failure closing the input stream still
                        // lets the output stream be closed.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "文件下载失败");
                    // On a transport failure, any cache file for this URL is removed, so a later
                    // call does not find a partial file.
                    File file = getCacheFile(url);
                    if (file.exists()) {
                        Log.d(TAG, "删除下载失败文件");
                        file.delete();
                    }
                }
            });
        }
    }

    private File getCacheDir(String url) {
        // The url argument is not used. All cached files share one directory under the external
        // storage root.
        File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/");
        return cacheFile;
    }

    private File getCacheFile(String url) {
        File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/" + getFileName(url));
        Log.d(TAG, "缓存文件 = " + cacheFile.toString());
        return cacheFile;
    }

    private String getFileName(String url) {
        // Combines the Md5Tool.hashKey of the URL with its suffix, e.g. "x/doc.pdf" gives
        // "<hashKey>.pdf", and a URL with no dot gives "<hashKey>.".
        String strUrl = Md5Tool.hashKey(url);
        String fileType = getFileType(url);
        String fileName = strUrl + "." + fileType;
        return fileName;
    }

    /**
     * Returns the text after the last '.' in the string. It returns "" for a null or empty string
     * or when there is no dot, e.g. "a.b.pdf" gives "pdf".
     */
    private String getFileType(String paramString) {
        String suffix = "";
        if (TextUtils.isEmpty(paramString)) {
            Log.d(TAG, "paramString---->null");
            return suffix;
        }
        Log.d(TAG, "paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d(TAG, "i <= -1");
            return suffix;
        }
        suffix = paramString.substring(i + 1);
        Log.d(TAG, "paramString.substring(i + 1)------>" + suffix);
        return suffix;
    }


    /**
     * Views of the stamp-picker overlay. The stub is inflated on first use in stampSelectLayout,
     * and the other views are found inside the inflated view.
     */
    private ViewStub mViewStub3;
    private View mStampSelectView;
    private android.support.v4.view.ViewPager mStampViewpager;
    private StampSelectPagerAdapter mStampSelectPagerAdapter;
    private ImageView mToLeftImageview;
    private ImageView mToRightImageview;
    private ImageView mStampCancel;
    private TextView mDetermine;

    /**
     * 选择印章界面
     */
    private void stampSelectLayout(){

        // A new list is made on each call. The listeners created below capture this list, and the
        // presenter fills it asynchronously, so it stays empty until the stamp response arrives.
        final List<MyStampsBean.DataBean> dataBeans = new ArrayList<>();

        // A ViewStub can be inflated only once, so later calls only make the existing overlay
        // visible again.
        if (mStampSelectView == null){
            mStampSelectView = mViewStub3.inflate();
        }else{
            mStampSelectView.setVisibility(View.VISIBLE);
        }
        mToLeftImageview = mStampSelectView.findViewById(R.id.to_left_imageview);
        mStampViewpager = mStampSelectView.findViewById(R.id.stamp_viewpager);
        mToRightImageview = mStampSelectView.findViewById(R.id.to_right_imageview);
        mStampCancel = mStampSelectView.findViewById(R.id.stamp_cancel);
        mDetermine = mStampSelectView.findViewById(R.id.determine);



        StampsPresenter stampsPresenter = new StampsPresenter(new OnResultListener() {
            @Override
            public void onSuccess(Object... result) {

                MyStampsBean data = (MyStampsBean) result[0];
                dataBeans.clear();

                // Only stamps whose getIsVerified() is non-zero are kept. The adapter is rebuilt
                // from the filtered list, so pager positions index dataBeans directly.
                for (MyStampsBean.DataBean stamp:data.getData()){
                    //只保留已认证的印章
                    if (stamp.getIsVerified() != 0){
                        dataBeans.add(stamp);
                    }
                }

                mStampSelectPagerAdapter = new StampSelectPagerAdapter(dataBeans);
                mStampViewpager.setAdapter(mStampSelectPagerAdapter);

            }

            @Override
            public void onFail(String error) {
                Toast.makeText(mBaseActivity,error,Toast.LENGTH_SHORT).show();
            }
        });
        stampsPresenter.get_my_stamps();


        mToLeftImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left arrow stops at position 0.
                if (mStampViewpager.getCurrentItem() != 0){
                    mStampViewpager.setCurrentItem(mStampViewpager.getCurrentItem()-1);
                }

            }
        });
        mToRightImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The right arrow stops at the last index, dataBeans.size() - 1.
                if (mStampViewpager.getCurrentItem() != dataBeans.size()-1){
                    mStampViewpager.setCurrentItem(mStampViewpager.getCurrentItem()+1);
                }

            }
        });
        mStampCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling the picker starts MainActivity; this activity is not finished here.
                Intent intent = new Intent(AgreementPreviewActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });

        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No verified stamp (or the list not loaded yet): there is none to sign with.
                if (dataBeans.isEmpty()) {
                    Toast.makeText(mBaseActivity, "暂无可用印章", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The signing chain runs in order: get the file hash for the stamp, then the GDCA
                // login check on that hash and token, then submit the signed hash. A failure at
                // any step shows a toast and stops the chain.
                GetAgreementPresenter getAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... result) {
                        //获取文件hash和key
                        FileHashBean fileHashBean = (FileHashBean) result[0];
                        cntrt_key = fileHashBean.getData().getKey();
                        // Key and contract number are saved before the GDCA check and deleted only
                        // in its success callback, so they stay saved if that step fails.
                        UnlockDatasUtils.saveDatas(cntrt_key, cntrt_no);
                        GDCAPresenter gdcaPresenter = new GDCAPresenter(new OnResultListener() {
                            @Override
                            public void onSuccess(Object... result) {
                                //提交签署后的文件hash
                                UnlockDatasUtils.delDatas();
                                // result[0] from the GDCA step is cast to String and submitted as
                                // the signed hash, together with the key and contract number.
                                mSendSignedFileHashPresenter.send_signed_fileHash(
                                        cntrt_key,
                                        (String)result[0],
                                        cntrt_no
                                );

                            }

                            @Override
                            public void onFail(String error) {
                                Toast.makeText(mBaseActivity,error,Toast.LENGTH_SHORT).show();
                            }
                        });
                        //使用文件hash和token登录校验
                        gdcaPresenter.checkLogin(
                                fileHashBean.getData().getHash(),
                                fileHashBean.getData().getToken(),
                                mBaseActivity
                        );


                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(mBaseActivity,error,Toast.LENGTH_SHORT).show();
                    }
                });
                //按所选印章获取文件hash
                getAgreementPresenter.get_fileHash(
                        cntrt_no,
                        String.valueOf(dataBeans.get(mStampViewpager.getCurrentItem()).getStpSn())

                );


            }
        });

        // A new presenter is created on each stampSelectLayout call and replaces the previous one.
        // Its success shows a toast and starts MainActivity.
        mSendSignedFileHashPresenter = new SendSignedFileHashPresenter(new OnResultListener() {
            @Override
            public void onSuccess(Object... result) {
                Toast.makeText(AgreementPreviewActivity.this,"签署成功",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AgreementPreviewActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(mBaseActivity,error,Toast.LENGTH_SHORT).show();
            }
        }
        );


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the TbsView display only if initViews created the view.
        if (mTbsView != null) {
            mTbsView.onStopDisplay();
        }
    }

    /**
     * EventBus handler run on the main thread. It closes the progress dialog and swaps the TbsView
     * listener, so the next file request displays Constants.DOWNLOAD_DIR + fileName; it does not
     * display the file itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadCompleteBean data) {
        //关闭弹框
        ProgressDialogUtil.getInstance().cancel();
        mTbsView.setOnGetFilePathListener(new TbsView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(TbsView tbsView) {
                //展示文件
                tbsView.displayFile(new File(Constants.DOWNLOAD_DIR +fileName));
            }
        });

    }

    /**
     * 使用系统下载器完成文件下载
     */
    private void downloadAgreement(String downloadUrl) {
        //下载器
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        //在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The notification is shown while downloading and stays after completion.
        request.setTitle("文件下载");

        //保存文件的目录，和文件重命名
        File filePath  = new File(Constants.DOWNLOAD_DIR,fileName);
        // The target is Constants.DOWNLOAD_DIR/fileName, the same location that downloadComplete
        // displays from.
        request.setDestinationUri(Uri.fromFile(filePath));

        //获取DownloadManager
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求分队加入下载队列
        downloadManager.enqueue(request);

    }


}
