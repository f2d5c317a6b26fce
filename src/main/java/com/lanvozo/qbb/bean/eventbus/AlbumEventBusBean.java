/*
 * Carries a list of picture strings together with a separate pic_count for passing between album
 * screens; pic_count is stored as given and is never checked against the list's size.
 */
package com.lanvozo.qbb.bean.eventbus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于相册传值
 */

public class AlbumEventBusBean {

    private List<String> picList = new ArrayList<>();
    //选择图片总数
    private int pic_count;

    /**
     * The passed list replaces the initial empty list, so a null argument leaves picList null, and
     * later changes to the caller's list show through here.
     */
    public AlbumEventBusBean(int pic_count,List<String> picList) {
        this.pic_count = pic_count;
        this.picList = picList;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setmPicList(List<String> mPicList) {
        this.picList = mPicList;
    }

    public int getPic_count() {
        return pic_count;
    }

    public void setPic_count(int pic_count) {
        this.pic_count = pic_count;
    }
}
