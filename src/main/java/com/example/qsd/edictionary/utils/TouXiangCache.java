/*
 * Decodes the image file at a path into a Bitmap; BitmapFactory gives null when the file is
 * missing or undecodable.
 */
package com.example.qsd.edictionary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//头像缓存：读取本地保存的头像文件
public class TouXiangCache {

    public static Bitmap getphoto(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
