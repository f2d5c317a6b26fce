/*
 * Scans the device's image media store once, during construction, and groups image paths by parent
 * folder name plus one combined group. getAlbum walks the cursor, skips gif paths, and adds each
 * kept path to its folder's list, to the combined list and to a flat list. It then hands the map
 * and the flat list to the listener and closes the cursor.
 */
package com.lanvozo.qbb.api.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.ui.app.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumPresenter extends BasePresenter {

    private OnResultListener mListener;

    /**
     * Keyed by folder name only, so two folders with the same name under different parents share
     * one list.
     */
    private HashMap<String,List<String>> mGruopMap = new HashMap<>();

    private List<String> mPhotoPath = new ArrayList<>();

    /**
     * getAlbum runs synchronously inside the constructor, so onSuccess fires before the
     * constructor returns and the listener must already be ready.
     */
    public AlbumPresenter(OnResultListener listener) {
        mListener = listener;
        getAlbum();
    }

    private void getAlbum() {
        //ContentResolver对象
        ContentResolver mContentResolver = MyApp.mContext.getContentResolver();
        // MyApp.mContext must already be set, because its resolver is fetched here with no check.
        Cursor c = MediaStore.Images.Media.query(mContentResolver,MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,null,null);

        int i = 0;
        while (c.moveToNext()&& i < c.getCount()){
            String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));//路径
            // gif 图片跳过，不计数
            if (path.contains(".gif")){
                continue;
            }
            File file = new File(path);
            // Example: "/sdcard/DCIM/Camera/p.jpg" gives the folder name "Camera".
            String folderName = file.getParentFile().getName();
            if (!mGruopMap.containsKey(folderName)){
                List<String> chileList = new ArrayList<>();
                chileList.add(path);
                mGruopMap.put(folderName,chileList);
            }else {
                mGruopMap.get(folderName).add(path);
            }

            if (!mGruopMap.containsKey("所有照片")){
                List<String> chileList = new ArrayList<>();
                chileList.add(path);
                mGruopMap.put("所有照片",chileList);
            }else {
                mGruopMap.get("所有照片").add(path);
            }

            // mPhotoPath ends up with the same paths as the combined group, in cursor order.
            mPhotoPath.add(path);

            i++;
        }
        // 回调接口，通知图片数据准备完成
        mListener.onSuccess(mGruopMap,mPhotoPath);
        // The cursor closes only after onSuccess returns; the listener receives the presenter's
        // own map and list, not copies.
        c.close();
    }
}
