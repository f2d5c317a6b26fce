/*
 * A full-width popup with three text buttons, order, no_order and cancel, each forwarding its
 * click to a separately registered callback interface. The constructor inflates pop_view, sizes
 * the window from the screen metrics and wires all three buttons to this object's onClick. onClick
 * dispatches by view id to the matching listener and then dismisses the popup, whichever button
 * was tapped. Callers must register all three listeners before the popup is shown, because onClick
 * invokes them without a null check.
 */
package com.lanvozo.qbb.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvozo.qbb.R;

public class MyPopView extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private TextView mOrder;
    private TextView mNoOrder;
    private TextView mCancel;
    private WindowManager mWindowManager;
    private DisplayMetrics mMetrics;

    private OrderOnClickListener mOrderOnClickListener;

    public void setOrderOnClickListener(OrderOnClickListener orderOnClickListener) {
        mOrderOnClickListener = orderOnClickListener;
    }

    public void setNoOrderOnClickListener(NoOrderOnClickListener noOrderOnClickListener) {
        mNoOrderOnClickListener = noOrderOnClickListener;
    }

    public void setCancelListener(CancelListener cancelListener) {

        mCancelListener = cancelListener;
    }

    private NoOrderOnClickListener mNoOrderOnClickListener;
    private CancelListener mCancelListener;


    public MyPopView(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        View inflate = mLayoutInflater.inflate(R.layout.pop_view, null, false);
        mOrder = (TextView) inflate.findViewById(R.id.order);
        mNoOrder = (TextView) inflate.findViewById(R.id.no_order);
        mCancel = (TextView) inflate.findViewById(R.id.cancel);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mMetrics = new DisplayMetrics();
        // Fills mMetrics with the default display's size and density, which are used below for
        // both width and height.
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
        // Converts 144 dp to pixels with the display density, e.g. 432 px at density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, mMetrics);
        int widthPixels = mMetrics.widthPixels;
        this.setWidth(widthPixels);
        this.setHeight(height);
        // An empty drawable gives the window a background, which together with the focusable and
        // outside-touchable flags lets a touch outside or the back key dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popAnim);
        // The root was inflated without a parent, so it is given explicit layout params that match
        // the window size.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPixels, height);
        inflate.setLayoutParams(layoutParams);
        this.setContentView(inflate);
        mOrder.setOnClickListener(this);
        mNoOrder.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                mCancelListener.cancel();
                break;
            case R.id.no_order:
                mNoOrderOnClickListener.no_order();
                break;
            case R.id.order:
                mOrderOnClickListener.order();
                break;
            default:
                break;
        }
        // Runs after every click, including ids that fall to the default branch.
        this.dismiss();
    }


    public interface OrderOnClickListener {
        void order();
    }

    public interface NoOrderOnClickListener {
        void no_order();
    }

    public interface CancelListener {
        void cancel();
    }

}
