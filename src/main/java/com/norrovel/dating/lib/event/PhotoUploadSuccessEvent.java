/*
 * Mutable upload result holding a request code, cropped bitmap, status code, picture bean and
 * source string, each starting as zero or null.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.PicturesBean;

public class PhotoUploadSuccessEvent implements BaseEvent {
    public long requestCode = 0;
    public Bitmap cropedBitmap = null;
    public int code = 0;
    public PicturesBean picturesBean = null;
    public String uploadPhotoFrom = null;
}
