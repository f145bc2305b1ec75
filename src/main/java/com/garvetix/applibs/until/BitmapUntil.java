/*
 * Static helpers that turn media into images. One decodes a raw app resource into a mutable
 * RGB_565 drawable. The other grabs a frame from a video path, then scales and crops it to a
 * requested size. Each closes or releases its source in a finally block.
 */
package com.garvetix.applibs.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapUntil {

    public static BitmapDrawable getBitmap(Context context, int resId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel and has no alpha, so a 100x100 image needs 20,000 bytes
        // instead of 40,000 with ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inMutable = true;
        // A sample size of 1 decodes at full resolution with no downscaling.
        options.inSampleSize = 1;
        options.inBitmap = null;
        InputStream inputStream = context.getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            try {
                // Closing in finally releases the resource stream even if decoding throws; a
                // failed close is only logged.
                inputStream.close();
            } catch (IOException e) {
                ZfLog.printStackTrace(e);
            }
        }
        return new BitmapDrawable(context.getResources(), bitmap);//得到drawable对象，即通过传入Bitmap生成
    }

    /**
     * 创建一个视频的缩略图
     * @param videoPath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createVideoThumbnail(String videoPath, int width, int height) {
        // Stays null when the source can't be read or yields no frame, because every exception
        // below is caught and logged.
        Bitmap bitmap = null;
        // 获得视频缩略图的MediaMetadataRetriever对象
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 根据videoPath来获取视频文件的缩略图
            if (Build.VERSION.SDK_INT >= 14)
                retriever.setDataSource(videoPath, new HashMap());
            else
                retriever.setDataSource(videoPath);

            // Without a time argument the retriever chooses the frame itself.
            bitmap = retriever.getFrameAtTime();
            if (null != bitmap) {
                // 根据width，height，和option来缩放、剪裁图片bitmap
                bitmap =  ThumbnailUtils.extractThumbnail(bitmap, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } catch (Exception ex) {
            ZfLog.printStackTrace(ex);
        } finally {
            try {
                // Release runs on every path; its own failure is logged, so the bitmap is still
                // returned.
                retriever.release();
            } catch (Exception e) {
                ZfLog.printStackTrace(e);
            }
        }
        return bitmap;
    }

}
