/*
 * Collects a title, a text and an optional photo for a new blog post. The photo is picked in
 * ImageSelectorActivity and comes back over the event bus as a PhotoUploadSuccessEvent tagged with
 * PHOTO_FROM_BLOG; a BlogDeletePhotoEvent removes it. mBitmap is the state these handlers share
 * with the publish click. On publish, the page builds a BlogStatusBean with a random id, posts a
 * tab-change event and then the publish event, hides the keyboard and closes. The page listens to
 * the bus from initUI until onDestroy.
 */
package com.norrovel.dating.blog.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.event.BlogChangedTapEvent;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.blog.BlogStatusBean;
import com.norrovel.dating.lib.event.BlogDeletePhotoEvent;
import com.norrovel.dating.lib.event.BlogPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.UUID;

/**
 * Writes a blog post: a title, a text and an optional photo. A post without a title or a text is refused;
 * otherwise it is handed to the visible blog list (BlogPublishEvent), which keeps it in its cache and uploads it.
 */
@BindLayoutById(layoutId = "activity_blog_publish")
public class BlogPublishActivity extends ToolbarActivity {

    /** Marks the photos picked for a blog post in ImageSelectorActivity's result */
    private static final String PHOTO_FROM_BLOG = "blog";

    @BindViewById(id = "etBlogTitle")
    private EditText etBlogTitle;
    @BindViewById(id = "etBlogContent")
    private EditText etBlogContent;
    @BindViewById(id = "ivBlogPhoto")
    private ImageView ivBlogPhoto;

    /**
     * Holds the picked photo, or null when there is none. It decides whether the selector offers
     * deletion, and it is attached to the published post.
     */
    private Bitmap mBitmap;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        setCenterTitle(R.string.blog_publish_page_title);
    }

    @Override
    protected void initUI() {
        // Registering here lets picker and delete events reach this page while
        // ImageSelectorActivity is in front. The matching unregister is in onDestroy.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching views of a page that
        // is being torn down.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @OnClickEvent(ids = {"btnBlogPhoto", "ivBlogPhoto"})
    public void onPhotoClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt(ImageSelectorActivity.EXTRA_UPLOAD_PHOTO_TYPE, 100);
        bundle.putString(ImageSelectorActivity.UPLOAD_PHOTO_FROM, PHOTO_FROM_BLOG);
        // Deletion is offered only when a photo is already attached.
        bundle.putBoolean(ImageSelectorActivity.EXTRA_CAN_DELETE_PHOTO, mBitmap != null);
        ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoPicked(PhotoUploadSuccessEvent event) {
        // Other pages post the same event type, so the tag keeps their photos out. An event with a
        // null bitmap is ignored and keeps any earlier photo.
        if (PHOTO_FROM_BLOG.equals(event.uploadPhotoFrom) && event.cropedBitmap != null) {
            mBitmap = event.cropedBitmap;
            ivBlogPhoto.setImageBitmap(mBitmap);
            ivBlogPhoto.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoDeleted(BlogDeletePhotoEvent event) {
        // This handler has no tag filter: any BlogDeletePhotoEvent clears the photo and hides its
        // view.
        mBitmap = null;
        ivBlogPhoto.setImageBitmap(null);
        ivBlogPhoto.setVisibility(View.GONE);
    }

    @OnClickEvent(ids = "btnPublish")
    public void onPublishClick(View v) {
        // Text is trimmed before the check, so a title of only spaces counts as empty and is
        // refused with a toast.
        String topic = etBlogTitle.getText().toString().trim();
        if (TextUtils.isEmpty(topic)) {
            ToastUtils.textToast(mContext, R.string.blog_publish_title_requested);
            return;
        }
        String text = etBlogContent.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.textToast(mContext, R.string.blog_publish_content_requested);
            return;
        }
        BlogStatusBean statusBean = new BlogStatusBean();
        // Each publish gets a fresh, distinct id made locally from a random UUID.
        statusBean.setId(UUID.randomUUID().toString());
        statusBean.setUserId(getUser_2().getUsr_id());
        statusBean.setType(BlogStatusBean.TYPE_ALL);
        statusBean.setStatus(BlogStatusBean.STATUS_STANDBY);
        statusBean.setTopic(topic);
        statusBean.setText(text);
        // mBitmap may be null here; the post then carries no image.
        statusBean.setImageBitmap(mBitmap);
        // from "my blog", the list of all posts comes to the front: the visible list uploads the post
        EventUtils.post(new BlogChangedTapEvent());
        // Posted after the tab-change event, so the list the tab switch brings forward is the one
        // that receives the post.
        EventUtils.post(new BlogPublishEvent(statusBean));
        // The keyboard is hidden before finish() so it does not stay over the page underneath.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        finish();
    }
}
