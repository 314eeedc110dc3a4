/*
 * Shows a photo-source chooser dialog sized to a share of the screen width, with buttons for
 * taking a photo, picking from the library, and importing from Facebook or Instagram. The
 * constructor inflates the layout and routes every button, the skip text and the close frame to
 * the single onClick handler. A caller registers an OnItemListener and may hide the close frame,
 * the import buttons or the description through the setters. Each source choice reaches the
 * listener as an integer position and then cancels the dialog, while skip and close only cancel.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class UploadPhotoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Button btnImportFromFacebook;
    private Button btnImportFromInstagram;
    private Button btnTakePhoto;
    private Button btnChooseFromLib;
    private View viewLineIns;
    private View viewLineFb;


    /**
     * Receives the chosen source as a position: 0 library, 1 take photo, 2 Facebook import, 3
     * Instagram import; dialog is this instance, still showing during the call.
     */
    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int position);
    }

    private OnItemListener mItemListener;
    private TextView tvSkip;
    private TextView tvDesc;
    private FrameLayout fl_close;

    public UploadPhotoDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        initView();
    }

    /**
     * Runs once from the constructor, so every view field is set before any setter can be called;
     * the setters rely on this.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_upload_photo, null);
        setContentView(view);
        tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        btnImportFromFacebook = (Button) findViewById(R.id.btnImportFromFacebook);
        btnImportFromInstagram = (Button) findViewById(R.id.btnImportFromInstagram);
        btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        btnChooseFromLib = (Button) findViewById(R.id.btnChooseFromLib);
        viewLineFb = findViewById(R.id.viewLineFb);
        viewLineIns = findViewById(R.id.viewLineIns);
        fl_close = (FrameLayout) findViewById(R.id.fl_close);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide display gives an 864-pixel window; the height is left as
        // the window attributes had it.
        lp.width = (int) (d.widthPixels * 0.8); // width is 80% of the screen
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);
        tvSkip.setOnClickListener(this);
        btnImportFromFacebook.setOnClickListener(this);
        btnImportFromInstagram.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnChooseFromLib.setOnClickListener(this);
        fl_close.setOnClickListener(this);

    }

    /**
     * trim is called on the argument, so it must not be null; a blank or whitespace-only string
     * hides the description instead of leaving empty space, and any other text is shown untrimmed.
     */
    public void setTvDesc(String strFrom) {

        if (TextUtils.isEmpty(strFrom.trim())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(strFrom);
            tvDesc.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Skip and close only cancel, without notifying the listener.
        if (viewId == R.id.tvSkip || viewId == R.id.fl_close) {
            cancel();
        } else if (viewId == R.id.btnTakePhoto) {
            // The listener is optional; the dialog cancels after each choice whether or not one is
            // set, and the listener runs first so it can still use the dialog.
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, 1);
            }
            cancel();
        } else if (viewId == R.id.btnChooseFromLib) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, 0);
            }
            cancel();
        } else if (viewId == R.id.btnImportFromFacebook) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, 2);
            }
            cancel();
        } else if (viewId == R.id.btnImportFromInstagram) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, 3);
            }
            cancel();
        }

    }

    public void setItemListener(UploadPhotoDialog.OnItemListener listener) {
        mItemListener = listener;
    }

    /**
     * Only toggles the close frame; the skip text stays visible and clickable either way. The
     * Boolean is unboxed, so it must not be null.
     */
    public void setCanSkip(Boolean canSkip) {
        if (!canSkip) {
            fl_close.setVisibility(View.GONE);
        } else {
            fl_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The separator line is hidden or shown together with its button so no stray divider remains.
     */
    public void setCanFromFacebook(Boolean canFromFacebook) {
        if (canFromFacebook) {
            viewLineFb.setVisibility(View.VISIBLE);
            btnImportFromFacebook.setVisibility(View.VISIBLE);
        } else {
            viewLineFb.setVisibility(View.GONE);
            btnImportFromFacebook.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the Facebook setter but for the Instagram button and its separator.
     */
    public void setCanFromInstagram(Boolean canFromFacebook) {
        if (canFromFacebook) {
            viewLineIns.setVisibility(View.VISIBLE);
            btnImportFromInstagram.setVisibility(View.VISIBLE);
        } else {
            viewLineIns.setVisibility(View.GONE);
            btnImportFromInstagram.setVisibility(View.GONE);
        }
    }
}
