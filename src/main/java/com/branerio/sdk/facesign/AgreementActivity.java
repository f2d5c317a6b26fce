/*
 * Shows the service agreement page in a WebView and sends the user's agree or disagree choice to
 * PinManager. requestProtocol fetches the Protocol record and passes its content URL to
 * loadWebPage, which sets up the WebView, its page callbacks and the two choice buttons. A
 * 20-second timer started on each page load, the handler and the error view together put the page
 * into an error state that the user can tap to retry. The "jump" extra, set by startWithJump,
 * changes what back, agree and disagree do.
 */
package com.branerio.sdk.facesign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.branerio.sdk.facesign.api.SignApi;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.model.JumpSignEvent;
import com.branerio.sdk.facesign.model.Protocol;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.pin.PinManager;
import com.branerio.sdk.facesign.utils.AlertDialogUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * The layout must contain web, tv_error, toolbar, tv_title, bt_agree, bt_disagree and rl_back,
 * because initViews, initStyle and loadWebPage look them up without null checks.
 */
public class AgreementActivity extends BaseActivity {

    private WebView webView;
    private TextView errorView;
    private Timer timer;
    /**
     * Wait for a page load, in milliseconds, before the page-start timer checks WebView progress:
     * 20000 ms is 20 s.
     */
    private long timeoutMillis = 20000;

    /**
     * Runs on the main thread. Message what=1 comes from the page-start timer when progress is
     * still below 100 after the timeout. It hides the loading indicator and shows the tap-to-retry
     * error view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (errorView != null) {
                        dismissLoading();
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    };

    /**
     * Both choice buttons are blocked until this is true. It is set only in onPageFinished, and
     * that callback is only installed by loadWebPage after protocol has been assigned, so
     * submitResult can read protocol.getId().
     */
    private boolean pageLoaded = false;
    /**
     * Holds the agreement fetched by requestProtocol, or null until the first successful response.
     * The error view's retry uses it to choose between reloading the URL and fetching again.
     */
    Protocol protocol;

    public static void start(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    /**
     * With jump=true, back and the toolbar back button deliver nothing, agree also posts a
     * JumpSignEvent, and disagree only closes the screen.
     */
    public static void startWithJump(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent.putExtra("jump", true));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initViews();
    }

    /**
     * requestProtocol is called last, so errorView is already assigned before any of its callbacks
     * touch it.
     */
    @Override
    public void initViews() {
        initStyle();
        webView = (WebView) findViewById(R.id.web);
        errorView = (TextView) findViewById(R.id.tv_error);
        errorView.setVisibility(View.INVISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry clears pageLoaded first so the buttons stay blocked until the reload
                // finishes. It reloads the known URL when protocol is set; otherwise it fetches
                // the protocol again. Any exception here is swallowed.
                errorView.setVisibility(View.INVISIBLE);
                try {
                    pageLoaded = false;
                    if (protocol != null) {
                        if (webView != null) {
                            webView.loadUrl(protocol.getContentUrl());
                        }
                    } else {
                        requestProtocol();
                    }
                } catch (Exception e) {
                }
            }
        });
        requestProtocol();
    }

    /**
     * The colour parsing sits inside try, so a bad colour string from SdkManager only skips the
     * styling. The back-button listener after the block is still installed.
     */
    private void initStyle() {
        try {
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
            ((Button) findViewById(R.id.bt_agree)).setTextColor(Color.parseColor(SdkManager.navBarColor));
            // The agree button's background must be a GradientDrawable. Its stroke gets the
            // nav-bar colour at the line_height dimension.
            GradientDrawable grad = (GradientDrawable) findViewById(R.id.bt_agree).getBackground();
            int strokeWidth = (int) this.getResources().getDimension(R.dimen.line_height);
            grad.setStroke(strokeWidth, Color.parseColor(SdkManager.navBarColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In normal mode, leaving without choosing delivers result code 10003 with no data
                // and id 0. Jump mode delivers nothing.
                if (!getIntent().getBooleanExtra("jump", false))
                    PinManager.getInstance().deliverTimedResult(10003, null, 0);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The same exit rule as the toolbar back button, so both ways out report the same result.
        if (!getIntent().getBooleanExtra("jump", false))
            PinManager.getInstance().deliverTimedResult(10003, null, 0);
        super.onBackPressed();
    }

    /**
     * 加载页面
     */
    private void loadWebPage(String url) {
        webView.setInitialScale(100);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getPath());
        // The app cache is limited to 5 * 1024 * 1024 = 5,242,880 bytes in the app's cache
        // directory.
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            settings.setDisplayZoomControls(false);
        else {
            hideZoomControls(webView);
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading(activityContext);
                // Each page start cancels the earlier timer and makes a new one; onPageFinished
                // cancels the one held in the field.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView.getProgress() < 100) {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                    timer.cancel();
                                    timer.purge();
                                }
                            }
                        });
                    }
                };
                // The first run comes timeoutMillis after page start, then repeats every 1 ms. The
                // check runs on the UI thread because WebView.getProgress must be called there.
                timer.schedule(task, timeoutMillis, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                if (errorView != null) {
                    errorView.setVisibility(View.INVISIBLE);
                }
                pageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Fired for the request-based error callback. It only shows the error view;
                // pageLoaded stays as it was.
                errorView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing reports result 1. In jump mode the JumpSignEvent is posted before
                // submitResult closes the activity.
                if (pageLoaded == false) {
                    showDialog(activityContext, "协议正在加载中", getString(R.string.button_ok));
                } else {
                    if (getIntent().getBooleanExtra("jump", false)) {
                        EventBus.getDefault().post(new JumpSignEvent());
                    }
                    submitResult(1);
                }
            }
        });
        findViewById(R.id.bt_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagreeing reports result 2 in normal mode; in jump mode the screen closes and
                // nothing is reported.
                if (pageLoaded == false) {
                    showDialog(activityContext, "协议正在加载中", getString(R.string.button_ok));
                } else {
                    if (getIntent().getBooleanExtra("jump", false)) {
                        finish();
                    } else {
                        submitResult(2);
                    }
                }
            }
        });
    }


    /**
     * 屏蔽掉系统自带的控制器 缩放图标
     *
     * @param webView
     */
    private void hideZoomControls(View webView) {
        try {
            Field mZoomButtonsControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
            mZoomButtonsControllerField.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                mZoomButtonsControllerField.set(webView, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求协议
     */
    private void requestProtocol() {
        SignApi signApi = new SignApi(activityContext);
        try {
            signApi.getProtocol(new RequestCallBack() {
                @Override
                public void onSuccess(ResponseContent responseContent) throws JSONException {
                    // A response that is not a success does nothing else, so after onAfter
                    // dismisses loading no page and no error view are shown.
                    if (responseContent.isSuccess()) {
                        Gson gson = new Gson();
                        protocol = gson.fromJson(responseContent.getContent(), Protocol.class);
                        loadWebPage(protocol.getContentUrl());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Network failures show the error view, whose tap handler retries the whole
                    // request while protocol is still null.
                    errorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int errorCode, Call call, Exception e) {
                    errorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTimeout(final boolean retryable, String errorMsg) {
                    try {
                        AlertDialogUtils.showAlertDialog(null, activityContext.getResources().getString(R.string.timeout_msg), activityContext.getResources().getString(R.string.button_cancel), activityContext.getResources().getString(R.string.retry), new SmartDialogClickListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void confirm() {
                                if (retryable) {
                                    requestProtocol();
                                }
                            }
                        });
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onBefore() {
                    showLoading(activityContext);
                }

                @Override
                public void onAfter() {
                    dismissLoading();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 提交结果
     */
    private void submitResult(int result) {
        PinManager.getInstance().deliverTimedResult(1, "" + result, protocol.getId());
        finish();
    }
}
