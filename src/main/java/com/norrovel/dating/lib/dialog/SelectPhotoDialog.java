/*
 * Bottom photo-action dialog that offers take photo, choose photo, delete and skip, and reports
 * each tap to one OnItemListener as an int code. The constructors set the delete, cancel and image
 * flags, then initView inflates the layout, binds the clicks and shows or hides rows by those
 * flags. Cancel and the back key both close the dialog and report SELECT_PHOTO_BACK_KEY. When the
 * host context is an ImageSelectorActivity, cancel also finishes that activity unless
 * cancelOnlyDialog has cleared isFinish first.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;

/**
 * 自定义的一个dialog对象，里面写入了具体的数据，方便多个页面调用
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    /**
     * 拍照
     */
    public static final int SELECT_PHOTO_TAKE_PHOTO = 0;

    /**
     * 选择本地照片
     */
    public static final int SELECT_PHOTO_CHOOSE_PHOTO = 1;

    /**
     * 取消(返回键回调也是这个返回值)
     */
    public static final int SELECT_PHOTO_BACK_KEY = 2;

    /**
     * 删除
     */
    public static final int SELECT_PHOTO_DELETE = 3;
    /**
     * 跳过
     */
    public static final int SELECT_PHOTO_SKIP = 4;

    /**
     * 拍照
     */
    private TextView takePhoto;

    /**
     * 选择本地照片
     */
    private TextView choosePhoto;

    /**
     * 取消
     */
    private TextView cancel;

    /**
     * 删除
     */
    private TextView delete;

    private TextView mTitle;

    /**
     * The three image views are shown only in image mode, where they take the place of the title.
     */
    private View ivView0;
    private View ivView1;
    private View ivView2;
    private View skipView;

    /**
     * 删除线
     */
    private View deleteLine;

    /**
     * 分割线
     */
    private View cancelLine;

    private Context mContext;

    /**
     * Layout flags read by initView; a constructor must set them before it calls initView, because
     * initView applies them only at the moment it runs.
     */
    private boolean isShowDelete = false;
    private boolean isCancel = true;
    private boolean isImage = false;

    private OnItemListener mItemListener = null;
    /**
     * When true, cancel also finishes an ImageSelectorActivity host. cancelOnlyDialog sets it
     * false and nothing here sets it back, so every later cancel of the same dialog leaves the
     * activity open.
     */
    private boolean isFinish = true;

    public SelectPhotoDialog(Context mContext, int style) {
        super(mContext, style);
        this.mContext = mContext;
        initView();
    }

    //有删除Button的dialog
    public SelectPhotoDialog(Context mContext, int style,boolean isAdd) {
        super(mContext, style);
        this.mContext = mContext;
        this.isShowDelete = isAdd;
        initView();
    }

    // 如果需要删掉取消
    public SelectPhotoDialog(Context mContext, boolean isCancel, boolean image) {
        // The delegated constructor has already run initView with default flags. initView runs
        // again below, after isImage and isCancel are set, so the visibility matches them.
        this(mContext, R.style.popup_dialog2);
        this.mContext = mContext;
        isImage = image;
        this.isCancel = isCancel;
        initView();
        this.setCanceledOnTouchOutside(true);// 设置点击dialog之间的区域是否可以关闭dialog
        this.setCancelable(true);
    }

    /**
     * Uses the popup_dialog style with no delete row, a cancel row and no images.
     */
    public SelectPhotoDialog(Context mContext) {
        this(mContext, R.style.popup_dialog);
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        setContentView(R.layout.dialog_my_profile_select_photo);
        takePhoto = (TextView) findViewById(R.id.dialog_tv_take_photo);
        takePhoto.setOnClickListener(this);
        choosePhoto = (TextView) findViewById(R.id.dialog_tv_choose_photo);
        choosePhoto.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.dialog_tv_cancel);
        cancel.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.dialog_tv_delete_photo);
        deleteLine = findViewById(R.id.delete_line);
        delete.setOnClickListener(this);

        cancelLine = findViewById(R.id.cancel_line);

        mTitle = (TextView) findViewById(R.id.title);

        ivView0 = findViewById(R.id.dialog_image_0);
        ivView1 = findViewById(R.id.dialog_image_1);
        ivView2 = findViewById(R.id.dialog_image_2);
        skipView = findViewById(R.id.dialog_skip);
        skipView.setOnClickListener(this);
        // 带图片的dialog
        if (isImage) {
            ivView0.setVisibility(View.VISIBLE);
            ivView1.setVisibility(View.VISIBLE);
            ivView2.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            ivView0.setVisibility(View.GONE);
            ivView1.setVisibility(View.GONE);
            ivView2.setVisibility(View.GONE);
        }
        // 是否展示取消Button
        if (isCancel) {
            cancelLine.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancelLine.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        // 是否展示删除Button
        if (isShowDelete) {
            delete.setVisibility(View.VISIBLE);
            deleteLine.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
            deleteLine.setVisibility(View.GONE);
        }
    }

    public void setItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    /**
     * 为button绑定监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Take, choose, delete and skip leave the dialog open, so the listener receives the dialog
        // in order to dismiss it itself.
        if (v.getId() == R.id.dialog_tv_take_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_TAKE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_choose_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_CHOOSE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_cancel) {
            // The dialog is cancelled before the listener hears SELECT_PHOTO_BACK_KEY, the same
            // order as onBackPressed, so the cancel button and the back key report the same code.
            cancel();
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
            }
        } else if (v.getId() == R.id.dialog_tv_delete_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_DELETE);
            }
        } else if (v.getId() == R.id.dialog_skip) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_SKIP);
            }
        }

    }

    @Override
    public void cancel() {
        super.cancel();
        // super.cancel runs first; the host is then finished only if it is an
        // ImageSelectorActivity and isFinish is still true.
        if (isFinish && mContext instanceof ImageSelectorActivity) {
            ((BaseActivity) mContext).finish();
        }
    }

    /**
     * 仅仅cancel Dialog，不控制activity关闭
     */
    public void cancelOnlyDialog(){
        isFinish = false;
        cancel();
    }

    @Override
    public void onBackPressed() {
        // Sends the back press through this class's cancel, including its activity-finishing rule,
        // then reports it as SELECT_PHOTO_BACK_KEY.
        cancel();
        if (mItemListener != null) {
            mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
        }
    }

    public void setTitle(String title) {
        // A null or empty title keeps the layout's text. In image mode the title view is hidden,
        // so a title set then is not seen.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    /**
     * 定义一个接口，因为涉及到跨对象的调用，所以定义了一个接口
     *
     */
    public interface OnItemListener {
        /**
         * position carries one of the SELECT_PHOTO_ codes above, not a list index.
         */
        void onItemClicked(Dialog dialog, int position);
    }

}
