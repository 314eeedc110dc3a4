/*
 * Pager adapter for a full-screen photo gallery, one zoomable Fresco image per PictureBean. Pages
 * removed by destroyItem go into a pool that instantiateItem draws from before inflating a new
 * layout. A picture URL containing "dele" loads nothing and shows a report message instead, and a
 * single tap on a photo runs the Runnable given to the constructor.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class GalleryFullScreenAdapter extends PagerAdapter {
    /**
     * Pool of detached page views; the last one added is reused first.
     */
    private List<View> views = new ArrayList<>(3);
    private List<PictureBean> datas;
    private Runnable runnable;
    /**
     * Overwritten on every instantiateItem, so it refers to the page built most recently, not
     * necessarily the one on screen.
     */
    private TextView tv_report_message;

    public GalleryFullScreenAdapter(Context mContext, List<PictureBean> beans, Runnable runnable) {
        this.datas = beans;
        this.runnable = runnable;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        int size = views.size();
        if (size > 0) {
            view = views.get(size - 1);
            views.remove(size - 1);
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery, container, false);
        }
        tv_report_message = (TextView) view.findViewById(R.id.tv_report_message);
        ZoomableDraweeView photo = (ZoomableDraweeView) view.findViewById(R.id.photo);
        String url = datas.get(position).getPicture();
        // Spaces are stripped from usable URLs, so "a b.jpg" becomes "ab.jpg"; a "dele" URL is
        // parsed as an empty Uri instead.
        Uri uri = Uri.parse(url.contains("dele") ? "" : url.replace(" ", ""));
        if (url.contains("dele")) {
            tv_report_message.setVisibility(View.VISIBLE);
        } else {
            tv_report_message.setVisibility(View.GONE);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        // Passing the photo's current controller lets Fresco reuse it on a recycled view;
        // tap-to-retry lets a failed load be requested again.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(photo.getController())
                        .build();

        GenericDraweeHierarchy hierarchy = photo.getHierarchy();
        hierarchy.setFailureImage(R.drawable.image_cracks, ScalingUtils.ScaleType.CENTER_INSIDE);
        hierarchy.setRetryImage(R.drawable.image_cracks, ScalingUtils.ScaleType.CENTER_INSIDE);
        photo.setController(controller);

        // The tag holds the URL as stored, before spaces are removed.
        view.setTag(url);

        photo.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                runnable.run();
                return false;
            }
        });

        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        // The removed view goes into the pool so the next instantiateItem can take it instead of
        // inflating.
        if (v != null) {
            container.removeView((View) object);
            views.add(v);
        }
    }

    /**
     * With POSITION_NONE every page is destroyed and rebuilt on a data change, passing back
     * through the view pool.
     */
    @Override
    public int getItemPosition(Object object) {
        // 重写该方法，使得notifyDataSetChanged()起效
        return POSITION_NONE;
    }

    /**
     * Returns 0 for a "dele" picture and 1 for any other.
     */
    public int getType(int position) {
        if (datas.get(position).getPicture().contains("dele")) {
            return 0;
        }
        return 1;
    }

}
