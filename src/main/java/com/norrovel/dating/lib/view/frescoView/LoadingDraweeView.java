/*
 * A Fresco SimpleDraweeView that shows a spinning, theme-tinted loading image while its picture
 * loads. Every constructor replaces the view's hierarchy with one built around that spinner.
 * loadImageUri then swaps in a pipeline controller for the given address, so Fresco must already
 * be initialised before any load.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * <b>类功能简要描述 </b> 添加加载进度条的SimpleDraweeView.
 */
public class LoadingDraweeView extends SimpleDraweeView {
    public LoadingDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initBaseInfo();
    }

    public LoadingDraweeView(Context context) {
        super(context);
        initBaseInfo();
    }

    public LoadingDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseInfo();
    }

    public LoadingDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseInfo();
    }

    private void initBaseInfo() {
        // Skipped in the layout editor preview, which does not run the application, so there the
        // view keeps whatever hierarchy the superclass built.
        if (!isInEditMode()) {
            int pressColor = App.getInstance().getResources().getColor(R.color.colorPrimary);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(App.getInstance().getResources());

            Drawable mProgressBarDrawable = ContextCompat.getDrawable(App.getInstance(),
                            R.drawable.loading2
                    );
            // The spinner drawable turns once every 1000 ms, and SRC_IN keeps its shape but paints
            // it in colorPrimary.
            AutoRotateDrawable autoRotateDrawable = new AutoRotateDrawable(mProgressBarDrawable, 1000);
            autoRotateDrawable.setColorFilter(pressColor, PorterDuff.Mode.SRC_IN);

            GenericDraweeHierarchy hierarchy1 = builder.setProgressBarImage(autoRotateDrawable)
                    .setProgressBarImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();

            // This replaces any hierarchy passed to the hierarchy constructor or built from XML
            // attributes, so those settings do not survive outside edit mode.
            setHierarchy(hierarchy1);
        }
    }

    /**
     * @param url :资源路径
     */
    public void loadImageUri(String url) {
        PipelineDraweeController pipelineDraweeController = getDraweeController(url);
        setController(pipelineDraweeController);
    }

    public PipelineDraweeController getDraweeController(String url) {
        // The result is cast to PipelineDraweeController, the type that Fresco's default
        // controller builder produces. Animated images start playing as soon as they are ready.
        PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        return draweeController;
    }
}
