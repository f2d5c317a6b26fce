/*
 * A stamp image with a delete icon that also carries placement data for a signature: begin and
 * start positions, the lbX, lbY, rtX and rtY values, X_my and Y_my, a page, a scale, a name and a
 * signer serial. These are plain fields read and written through getters and setters with no logic
 * between them. setStampImageview loads the image for a key into the stamp view with Glide, and
 * tapping the delete icon posts this view itself on the default EventBus so a subscriber can act
 * on it. page defaults to -1 and my_scale to 1.0 until a caller sets them.
 */
package com.lanvozo.qbb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.app.MyApp;
import com.branerio.sdk.facesign.utils.ServerAddress;

import org.greenrobot.eventbus.EventBus;

public class SignatureView extends RelativeLayout {

    private ImageView mStampImageview;
    private ImageView mDelete;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignerSn() {
        return signerSn;
    }

    public void setSignerSn(String signerSn) {
        this.signerSn = signerSn;
    }

    public float getBeginX1() {
        return beginX1;
    }

    public void setBeginX1(float beginX1) {
        this.beginX1 = beginX1;
    }

    public float getBeginY1() {
        return beginY1;
    }

    public void setBeginY1(float beginY1) {
        this.beginY1 = beginY1;
    }

    public float getBeginX() {
        return beginX;
    }

    public void setBeginX(float beginX) {
        this.beginX = beginX;
    }

    public float getBeginY() {
        return beginY;
    }

    public void setBeginY(float beginY) {
        this.beginY = beginY;
    }

    private float beginX;

    private float beginX1;


    private float beginY;

    private float beginY1;

    public float getX_my() {
        return X_my;
    }

    public void setX_my(float x_my) {
        X_my = x_my;
    }

    public float getY_my() {
        return Y_my;
    }

    public void setY_my(float y_my) {
        Y_my = y_my;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private float X_my;

    public float getLbX() {
        return lbX;
    }

    public void setLbX(float lbX) {
        this.lbX = lbX;
    }

    public float getLbY() {
        return lbY;
    }

    public void setLbY(float lbY) {
        this.lbY = lbY;
    }

    public float getRtX() {
        return rtX;
    }

    public void setRtX(float rtX) {
        this.rtX = rtX;
    }

    public float getRtY() {
        return rtY;
    }

    public void setRtY(float rtY) {
        this.rtY = rtY;
    }

    private float lbX;
    private float lbY;
    private float rtX;
    private float rtY;

    private float Y_my;

    /**
     * Stays -1 until setPage is called.
     */
    private int page = -1;

    private String name;
    private String signerSn;

    public float getMy_scale() {
        return my_scale;
    }

    public void setMy_scale(float my_scale) {
        this.my_scale = my_scale;
    }

    /**
     * Starts at 1.0 until a caller sets it.
     */
    private float my_scale = 1.0f;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates signature_view_layout into this view, so init finds the stamp and delete icons
        // among its children.
        View view = inflate(context, R.layout.signature_view_layout, this);
        init(view);
    }

    private void init(View view) {
        mStampImageview = (ImageView) view.findViewById(R.id.stamp_imageview);
        mDelete = (ImageView) view.findViewById(R.id.delete);

        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event object is the view itself, so subscribers receive the exact instance
                // that was tapped, with all its coordinate fields.
                EventBus.getDefault().post(SignatureView.this);
            }
        });
    }


    /**
     * The key is appended to a fixed base address and wrapped by ServerAddress.of; Glide then
     * loads the result asynchronously into the stamp ImageView, using MyApp.mContext for the
     * request.
     */
    public void setStampImageview(String img_key) {
        String url = "http://images.example/";
        Glide.with(MyApp.mContext)
                .load(ServerAddress.of(url + img_key))
                .into(mStampImageview);
    }

    /**
     * Kept next to the begin and corner fields; nothing in this class reads them besides their
     * getters.
     */
    private float startX;
    private float startY;

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }
}
