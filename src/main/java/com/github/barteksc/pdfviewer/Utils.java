/*
 * Writes bitmaps as full-quality JPEG files into folders under one base folder on external
 * storage, either a single bitmap or a whole list, and returns the paths written. Each file is
 * named after the bitmap object's hash code, so saving the same bitmap again into the same folder
 * overwrites its earlier file.
 */
package com.github.barteksc.pdfviewer;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Base folder, resolved once when the class loads; every path built below sits under it.
     */
    private static String  FILE_PATH= Environment.getExternalStorageDirectory().getPath() + "/aaa";

    public static String saveBitmapFile(String dir, Bitmap bitmap){
        File file_dir = new File(FILE_PATH + "/" + dir);
        if(!file_dir.exists()){
            // mkdirs also creates any missing parents, including the base folder itself.
            file_dir.mkdirs();
        }

        //文件
        File file = new File(file_dir, bitmap.hashCode() + ".jpg");
        //输出流
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            /***参数：第一个压缩格式，第二个是照片质量，第三个是输出流****/
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned even when writing failed, because the IOException is only printed.
        return file.getPath();
    }

    public static List<String> saveBitmapFiles(List<Bitmap> bitmapList, String file_path){
        // Folder is named by the hash of file_path, so equal path strings always share one folder.
        File file = new File(FILE_PATH, String.valueOf(file_path.hashCode()));

        List<String> fileList = new ArrayList<>();

        if(!file.exists()){
            file.mkdirs();
        }

        for(Bitmap  bitmap : bitmapList){
            try {
                File file_son = new File(file, bitmap.hashCode() + ".jpg");
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file_son));
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
                bos.flush();
                bos.close();
                // Each bitmap is recycled once written, so callers must not use it afterwards; a
                // bitmap whose write threw is neither recycled nor listed.
                bitmap.recycle();

                fileList.add(file_son.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Paths follow the input order but may be fewer than the bitmaps given.
        return fileList;
    }
}
