/*
 * Abstract activity base that gives every subclass one startup order. onCreate plays an enter
 * animation and caches the fragment manager and inflater. It then runs preOption and registers the
 * activity with ActivityManager. Next it sets the content, either under the global title bar or
 * alone, and lays it out behind the status bar. Only then does it call initViews and initDatas.
 * The title setters act only once addTitle has found the title views. The navigation helpers wrap
 * one Bundle under one key, and operateFrag turns an operation code into one committed fragment
 * transaction.
 */
package fy.gzc.baselibrary.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import fy.gzc.baselibrary.R;
import fy.gzc.baselibrary.manager.ActivityManager;

public abstract class BaseActivity extends FragmentActivity
{

    /**
     * Self reference, assigned in onCreate and null before it runs.
     */
    public BaseActivity mBaseActivity;

    public FragmentManager mFragmentManager;
    public LayoutInflater mLayoutInflater;

    /**
     * These stay null unless addTitle has run, which is why each title setter checks for null
     * first.
     */
    public TextView mTitle_left;
    public TextView mTitle_center;
    public TextView mTitle_rigth;

    /**
     * Operation codes read by operateFrag; any other value commits an empty transaction.
     */
    public static final int ADDFRAG = 10;
    public static final int REMOVEFRAG = 20;
    public static final int REPLACEFRAG = 30;
    public static final int HIDEFRAG = 40;
    public static final int SHOWFRAG = 50;

    /**
     * Layout resource ID from initRootLayout, kept so subclasses can read it after onCreate.
     */
    public int rootLayout;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //tell OS there is need's to animation when start activity
        overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);

        mBaseActivity = this;

        mFragmentManager = getSupportFragmentManager();

        // The inflater must be cached before addTitle runs, because addTitle uses it to inflate
        // both the title bar and the content.
        mLayoutInflater = getLayoutInflater();

        //在初始化布局前执行的操作
        preOption();

        //对Activity进行管理
        ActivityManager.OnCreateActivity(this);

        //是否使用为Activity设置标题
        rootLayout = initRootLayout();
        // The title bar is used only when both the global switch in TitleBarConfig and this
        // activity's isUseTitle are true.
        if (TitleBarConfig.isUseTitle && isUseTitle())
        {
            addTitle(rootLayout);
        } else
            setContentView(rootLayout);


        //只有SDK 5.0以上才可以使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Lets the content draw under the status bar while keeping stable layout insets, then
            // gives the status bar a fixed color.
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(0x32000000);
        }

        // initViews runs after setContentView, so subclasses can find views in the inflated
        // layout.
        initViews();

        initDatas();


    }


    /**
     * 获得焦点时进入沉浸式全屏
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, re-applies flags that hide the status bar; sticky
        // immersive mode lets the bars show briefly after a swipe.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 布局在onCreate先由该方法进行初始化
     *
     * @return
     */
    public abstract int initRootLayout();

    /**
     * 子类通过覆写该方法
     * 可以在oncreate中进行相关的操作
     */
    public void preOption()
    {

    }


    /**
     * 初始化控件
     */
    public abstract void initViews();


    /**
     * 初始化数据
     */
    public abstract void initDatas();

    /**
     * 为左边的按钮设置文字和点击事件
     *
     * @param text
     * @param onClickListener
     */
    public void setLeftTitle(String text, View.OnClickListener onClickListener)
    {
        // When no title bar was added this does nothing. A null listener leaves any earlier
        // listener in place.
        if (mTitle_left != null)
        {
            mTitle_left.setText(text);
            if (onClickListener != null)
                mTitle_left.setOnClickListener(onClickListener);
        }
    }

    public void setLeftTitle(String text)
    {
        setLeftTitle(text, null);
    }

    /**
     * 为右边的按钮设置文字和点击事件
     *
     * @param text
     * @param onClickListener
     */
    public void setRigthTitle(String text, View.OnClickListener onClickListener)
    {
        if (mTitle_rigth != null)
        {
            mTitle_rigth.setText(text);
            if (onClickListener != null)
                mTitle_rigth.setOnClickListener(onClickListener);
        }
    }


    public void setRigthTitle(String text)
    {
        setRigthTitle(text, null);
    }

    /**
     * 为标题设置文字和点击事件
     *
     * @param text
     * @param onClickListener
     */
    public void setCenterTitle(String text, View.OnClickListener onClickListener)
    {
        if (mTitle_center != null)
        {
            mTitle_center.setText(text);
            if (onClickListener != null)
                mTitle_center.setOnClickListener(onClickListener);
        }
    }

    public void setCenterTitle(String text)
    {
        setCenterTitle(text, null);
    }


    /**
     * 为Activity添加标题栏
     *
     * @param layoutId
     */
    public void addTitle(int layoutId)
    {
        // A vertical container stacks the title bar above the content. Both are inflated against
        // it with attachToRoot false, so they take its layout params, and are then added in order.
        LinearLayout linearLayout = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        View viewTitle = mLayoutInflater.inflate(TitleBarConfig.useTitleId, linearLayout, false);
        linearLayout.addView(viewTitle);

        View viewRootLayout = mLayoutInflater.inflate(layoutId, linearLayout, false);
        linearLayout.addView(viewRootLayout);

        setContentView(linearLayout);

        // Lookups search only inside the title bar; an id missing from that layout leaves its
        // field null.
        mTitle_left = viewTitle.findViewById(R.id.title_left);
        mTitle_center = viewTitle.findViewById(R.id.title_center);
        mTitle_rigth = viewTitle.findViewById(R.id.title_right);
    }


    /**
     * 判断该Activity是否使用全局的Title布局
     *
     * @return
     */
    public boolean isUseTitle()
    {
        return true;
    }


    /**
     * 跳转函数
     *
     * @param classType
     * @param dataKey
     * @param dataValue
     */
    public void goToActivity(Class classType, String dataKey, Bundle dataValue)
    {
        // Extras are added only when both the key and the Bundle are non-null. The whole Bundle
        // goes in under that single key, so the receiver must read it back with the same key.
        Intent intent = new Intent(this, classType);
        if (dataKey != null && dataValue != null)
            intent.putExtra(dataKey, dataValue);
        startActivity(intent);
    }

    public void goToActivity(Class classType)
    {
        goToActivity(classType, null, null);
    }

    /**
     * 启动服务
     *
     * @param classType
     * @param dataKey
     * @param dataValue
     */
    public void goToService(Class classType, String dataKey, Bundle dataValue)
    {
        Intent intent = new Intent(this, classType);
        if (dataKey != null && dataValue != null)
            intent.putExtra(dataKey, dataValue);
        startService(intent);
    }


    public void goToService(Class classType)
    {
        goToService(classType, null, null);
    }


    /**
     * 操作Fragment
     *
     * @param desId
     * @param baseFragment
     * @param operation
     */
    public void operateFrag(int desId, BaseFragment baseFragment, int operation)
    {
        // Example: operation REPLACEFRAG (30) replaces whatever sits in container desId with
        // baseFragment, tagged with its simple class name.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        switch (operation)
        {
            case ADDFRAG:
                fragmentTransaction.add(desId, baseFragment, baseFragment.mTag);
                break;
            case REMOVEFRAG:
                fragmentTransaction.remove(baseFragment);
                break;
            case REPLACEFRAG:
                fragmentTransaction.replace(desId, baseFragment, baseFragment.mTag);
                break;
            case HIDEFRAG:
                fragmentTransaction.hide(baseFragment);
                break;
            case SHOWFRAG:
                fragmentTransaction.show(baseFragment);
                break;
        }

        // commit is asynchronous, so the change is not visible in the fragment manager until the
        // pending transaction runs on the main thread.
        fragmentTransaction.commit();
    }

    /**
     * 获得状态栏的高度
     *
     * @return
     */
    private int getStatusBarHeight()
    {
        // Reads the status_bar_height field of the platform's internal dimen class by reflection
        // to get a resource ID, then converts it to pixels. Any failure is printed and the method
        // returns 0.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try
        {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return sbar;
    }

    /**
     * The exit animations are set right after super.finish, so closing uses them instead of the
     * default transition.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.activity_exit_in, R.anim.activity_exit_out);
    }
}
