/*
 * Re-encodes an image file as a JPEG in /sdcard/chatPicture/, lowering quality until it is small
 * enough, and returns the new file's absolute path or null. The source is decoded into one Bitmap,
 * compressed into a memory buffer, then written to a file named by the current milliseconds.
 * Failures show a ToastLing toast or print a stack trace, and the Bitmap is recycled on exit.
 */
package com.velvavio.babylisten.medical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description 压缩bitmap
 */
public class CompressBitmap {

    /**
     * 压缩图片
     * @param filePath 图片路径
     */
    public static String compressBitmap(String filePath, Context context  ) {

        // Declared outside both try blocks so each finally can recycle it, even after an early
        // return.
        Bitmap bitmap = null;
        String bitPath;

        //在SD卡下创建保存图片的文件夹
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // This outer finally repeats the inner recycle; the isRecycled check makes it do
            // nothing once the inner block has run.
            try {
                FileInputStream in = null;
                FileOutputStream out = null;
                ByteArrayOutputStream baos = null;
                try {
                    in = new FileInputStream(filePath);
                    bitmap = BitmapFactory.decodeStream(in);
                    // A null decode means the file is not a readable image; the finally still
                    // closes the input stream before null is returned.
                    if (bitmap == null) {
                        ToastLing.showTime(context, "图片损坏不可用", 15);
                        return null;
                    }
                    File file1 = new File("/sdcard/chatPicture/");
                    file1.mkdirs();
                    //图片保存路径
                    File file = new File(file1, System.currentTimeMillis() + ".jpg");

                    // 关闭流
                    in.close();
                    baos = new ByteArrayOutputStream();
                    // The loop continues while the buffer holds 616,448 bytes (301 × 2048) or
                    // more, stepping down by 10 and never below 10: a 700,000-byte first pass
                    // gives 341 blocks, so it is re-encoded at 70.
                    int quality = 80;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    //循环判断压缩后的大小（字节数/2048）是否大于300，大于继续压缩，质量不低于10
                    while ((baos.toByteArray().length) / 2048 > 300
                            && quality > 10) {
                        baos.reset();// 清空baos
                        quality -= 10;// 每次都减小10
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                                baos);// 这里压缩quality%，把压缩后的数据存放到baos中
                    }
                    //将文件写入到SD卡里
                    out = new FileOutputStream(file);
                    out.write(baos.toByteArray());
                    out.flush();
                    out.close();
                    bitPath = file.getAbsolutePath();
                    return bitPath;
                } catch (FileNotFoundException e) {
                    // A missing source file only prints the trace and falls through to the final
                    // return null.
                    e.printStackTrace();
                } catch (IOException e) {
                    return null;
                } finally {
                    if (in != null) {
                        try { in.close(); } catch (IOException ignored) { }
                    }
                    if (out != null) {
                        try { out.close(); } catch (IOException ignored) { }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }

                }
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        } else {
            ToastLing.showTime(context, "SD卡不可用", 15);
        }
        return null;
    }
}
