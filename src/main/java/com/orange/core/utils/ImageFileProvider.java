/*
 * Builds file paths under an sdkDir subfolder of the app's external files, cache and internal
 * files directories, and empties those subfolders. It also renders a view or an activity's whole
 * window into a bitmap, saves a bitmap as a PNG file, and turns an existing file into a
 * FileProvider content URI that a chosen package may read. A typical flow takes a path from one of
 * the get methods, passes a bitmap from activityToBitmap or viewToBitmap to saveBitmapToFile with
 * that path, then wraps the saved file with fileToUri.
 */
package com.orange.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.orange.core.screen.ScreenUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 获得文件路径<br/>
 * 转换文件为Uri<br/>
 * 清理文件夹<br/>
 */
public class ImageFileProvider {

    /**
     * The slashes on both sides let it sit between a directory's toString() and a file name, e.g.
     * a cache dir of /data/data/pkg/cache and name a.png give /data/data/pkg/cache/sdkDir/a.png.
     */
    private static final String sdkDir = "/sdkDir/";

    /**
     * /storage/emulated/0/Android/data/packagename/files/sdkDir/
     */
    public static String getExternalFilesDir(Context ctx, String fileName) {
        // Passing an empty type asks for the root of the app's external files area; the sdkDir
        // folder is not created here, saveBitmapToFile makes missing parent folders when it
        // writes.
        String diskPath = ctx.getExternalFilesDir("").toString() + sdkDir;
        return diskPath + fileName;
    }

    /**
     * 清除SD卡上的对应临时目录
     */
    public static void clearExternalFilesDir(Context ctx) {
        String diskPath = ctx.getExternalFilesDir("").toString() + sdkDir;
        // Only what sits inside sdkDir is removed; the sdkDir folder itself stays.
        clearFolder(diskPath);
    }

    /**
     * data/data/packagename/cache/sdkDir/
     */
    public static String getCacheDir(Context ctx, String fileName) {
        String diskPath = ctx.getCacheDir().toString() + sdkDir;
        return diskPath + fileName;
    }

    /**
     * 清除缓存目录
     */
    public static void clearCacheDir(Context ctx) {
        String diskPath = ctx.getCacheDir().toString() + sdkDir;
        clearFolder(diskPath);
    }

    /**
     * data/data/packagename/files/sdkDir/
     */
    public static String getFilesDir(Context ctx, String fileName) {
        String diskPath = ctx.getFilesDir().toString() + sdkDir;
        return diskPath + fileName;
    }

    /**
     * 清除文件目录
     */
    public static void clearFilesDir(Context ctx) {
        String diskPath = ctx.getFilesDir().toString() + sdkDir;
        clearFolder(diskPath);
    }

    /**
     * 删除指定目录下的所有文件和子目录
     */
    private static void clearFolder(String rootFilePath) {
        // Recurses depth-first so each subfolder is emptied before its own delete, since
        // File.delete fails on a non-empty directory; failed deletes return false and are ignored,
        // and a missing root or a null listing leaves everything untouched.
        File root = new File(rootFilePath);
        try {
            if (root.exists()) {
                File[] files = root.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isDirectory()) { // 判断是否为文件夹
                            clearFolder(f.getAbsolutePath());
                            f.delete();
                        } else {
                            f.delete();
                        }
                    }
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将view转换为bitmap
     */
    public static Bitmap viewToBitmap(View view, int sizeX, int sizeY) {
        // ARGB_4444 takes 2 bytes per pixel, so a 1080 by 1920 capture needs about 4 MB; anything
        // the view draws beyond sizeX by sizeY is clipped.
        Bitmap bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 将activity转换为bitmap
     */
    public static Bitmap activityToBitmap(Activity activity) {
        int nWidth = ScreenUtil.getInstance(activity).getScreenWidth();
        int nHeight = ScreenUtil.getInstance(activity).getScreenHeight();
        // The decor view is the window's top-level view, so the capture holds everything drawn in
        // the window, sized to the width and height ScreenUtil reports.
        View v = activity.getWindow().getDecorView();
        return viewToBitmap(v, nWidth, nHeight);
    }


    /**
     * 将bitmap以PNG格式保存到指定路径，文件已存在时直接返回其路径
     */
    public static String saveBitmapToFile(Bitmap bmp, String fileFullPath) {
        File target = new File(fileFullPath);
        // An existing file is returned without writing, so saving a different bitmap to the same
        // path keeps the old image.
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        BufferedOutputStream bos = null;
        try {
            // mkdirs returning false because the folders already exist is ignored; a real failure
            // shows up when the stream is opened and lands in the catch.
            target.getParentFile().mkdirs();
            target.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(target));
            // PNG is lossless, so the quality value of 80 has no effect on the output. A write that
            // fails inside compress, e.g. on a full disk, only makes it return false.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 80, bos)) {
                throw new IOException("PNG compress failed");
            }
            bos.flush();
            bos.close();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                if (bos != null) {
                    bos.close();
                }
            } catch (Throwable e) {
            } finally {
                // A failed write removes the empty or partial file it left, so the save reports
                // failure and a later save writes the file anew.
                target.delete();
                // A return inside finally also discards any exception, so callers only ever see
                // null on failure.
                return null;
            }
        }
        // Reached only after compress succeeded and the stream closed.
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        return null;
    }

    /**
     * 本地文件转换为FileProvider的content URI，并授予目标应用读取权限<br>
     */
    public static String fileToUri(Context ctx,String targetPackageName, File target) {
        //判断要打开的文件是否为空
        if (null == target || !target.exists()) {
            return null;
        }

        // The authority is the package name plus .fileprovider, and the file must lie under one of
        // that provider's configured paths, or getUriForFile throws IllegalArgumentException to
        // the caller.
        Uri outPutUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", target);
        /// 授予临时共享权限
        ctx.grantUriPermission(targetPackageName, outPutUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return outPutUri.toString();
    }


}
