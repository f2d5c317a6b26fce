/*
 * Abstract fragment base that mirrors BaseActivity. onCreateView caches the host's fragment
 * manager, casts the host to BaseActivity and inflates the subclass layout. When titles are
 * enabled, it rebuilds rootView as a title bar over the content. It then calls initView and
 * initDatas and returns rootView. The title setters, navigation helpers and operateFrag act like
 * the activity versions but work through the host. The host must be a BaseActivity, or the cast
 * throws.
 */
package fy.gzc.baselibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.gzc.baselibrary.R;

public abstract class BaseFragment extends Fragment
{

    public View rootView;
    public BaseActivity mBaseActivity;
    public FragmentManager mFragmentManager;
    public LayoutInflater mLayoutInflater;

    public static final int ADDFRAG = 10;
    public static final int REMOVEFRAG = 20;
    public static final int REPLACEFRAG = 30;
    public static final int HIDEFRAG = 40;
    public static final int SHOWFRAG = 50;

    public TextView mTitle_left;
    public TextView mTitle_center;
    public TextView mTitle_rigth;
    /**
     * Defaults to the concrete subclass's simple name. operateFrag tags fragments with it on add
     * and replace, so two instances of one class get the same tag.
     */
    public String mTag;

    public BaseFragment()
    {
        mTag = this.getClass().getSimpleName();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Uses the host's fragment manager, so operateFrag changes fragments at the activity
        // level, not inside this fragment.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mBaseActivity = (BaseActivity) getActivity();


        // When the title bar is used, addTitle inflates the same layout again and replaces this
        // rootView with the combined container.
        rootView = inflater.inflate(initRootLayout(), container, false);

        // Must be stored before addTitle runs, because addTitle inflates through mLayoutInflater.
        mLayoutInflater = inflater;

        if (TitleBarConfig.isUseTitle && isUseTitle())
            addTitle(initRootLayout());

        // initView runs after rootView is final, so subclasses can look up views through rootView.
        initView();

        initDatas();

        return rootView;
    }

    /**
     * 布局在onCreateView先由该方法进行初始化
     *
     * @return
     */
    public abstract int initRootLayout();


    /**
     * 初始化控件
     */
    public abstract void initView();


    /**
     * 初始化数据
     */
    public abstract void initDatas();


    /**
     * 为左边的按钮设置文字和点击事件
     * @param text
     * @param onClickListener
     */
    public void setLeftTitle(String text, View.OnClickListener onClickListener)
    {
        // Does nothing when no title bar was added. A null listener keeps any earlier one.
        if (mTitle_left != null)
        {
            mTitle_left.setText(text);
            if (onClickListener != null)
                mTitle_left.setOnClickListener(onClickListener);
        }
    }

    public void setLeftTtle(String text)
    {
        setLeftTitle(text, null);
    }

    /**
     * 为右边的按钮设置文字和点击事件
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
     * 为Fragment添加标题栏
     * @param layoutId
     */
    public void addTitle(int layoutId)
    {
        // Needs mBaseActivity and mLayoutInflater already set; onCreateView sets both before
        // calling this.
        LinearLayout linearLayout = new LinearLayout(mBaseActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        View viewTitle = mLayoutInflater.inflate(TitleBarConfig.useTitleId, linearLayout, false);
        linearLayout.addView(viewTitle);

        View viewRootLayout = mLayoutInflater.inflate(layoutId, linearLayout, false);
        linearLayout.addView(viewRootLayout);

        // Replacing rootView here is what makes onCreateView return the wrapped layout.
        rootView = linearLayout;


        mTitle_left = viewTitle.findViewById(R.id.title_left);
        mTitle_center = viewTitle.findViewById(R.id.title_center);
        mTitle_rigth = viewTitle.findViewById(R.id.title_right);
    }


    /**
     * 判断该Fragment是否使用全局的Title布局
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
        Intent intent = new Intent(mBaseActivity, classType);
        if (dataKey != null && dataValue != null)
            intent.putExtra(dataKey, dataValue);

        // Extras follow the same single-key rule as the activity version; the fragment must be
        // attached to start the activity.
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
        Intent intent = new Intent(mBaseActivity, classType);
        if (dataKey != null && dataValue != null)
            intent.putExtra(dataKey, dataValue);

        // Starts the service through the host activity cached in onCreateView.
        mBaseActivity.startService(intent);
    }

    public void goToService(Class classType)
    {
        goToService(classType, null, null);
    }


    /**
     * 操作Fragment
     * @param desId
     * @param baseFragment
     * @param operation
     */
    public void operateFrag(int desId, BaseFragment baseFragment, int operation)
    {
        // Uses the host activity's transaction; unknown codes commit an empty transaction.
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

        fragmentTransaction.commit();
    }



}
