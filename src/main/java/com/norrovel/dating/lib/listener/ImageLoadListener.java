package com.norrovel.dating.lib.listener;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Gives the drawee view the aspect ratio of the picture once it is loaded.
 */
public class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    public SimpleDraweeView draweeView;

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        // With no image info or no view set, the view's aspect ratio is left as it was.
        if (imageInfo == null || draweeView == null) {
            return;
        }
        setImageWaH(draweeView, imageInfo.getWidth(), imageInfo.getHeight());
    }

    /** Sets the aspect ratio of a picture of the given width and height, when both are known. */
    public static void setImageWaH(SimpleDraweeView view, int width, int height) {
        // A zero or unknown size would give a ratio of 0 or infinity, so it is ignored.
        if (width > 0 && height > 0) {
            // The float cast avoids integer division: 800x600 gives 1.333, not 1.
            view.setAspectRatio((float) width / height);
        }
    }
}
