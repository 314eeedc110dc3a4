/*
 * Result event for a picture request: request code, cropped bitmap, status code, message and
 * picture bean, all null or zero by default; isActivity starts true.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.PicturesBean;

//图片服务请求返回
public class CropedServiceEvent implements BaseEvent {
    public long requestCode = 0;

    public boolean isActivity = true;

    public Bitmap cropedBitmap = null;

    public int code = 0;

    public String msg = null;

    public PicturesBean picturesBean = null;
}
