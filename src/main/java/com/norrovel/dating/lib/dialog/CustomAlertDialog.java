/*
 * Assembles an alert in code. builder() creates the icon, title, message and a row holding the
 * negative then the positive button, all hidden, and wraps them in a new title-less Dialog.
 * builder() must run before any setter or show, because each of those uses the views and dialog it
 * creates. Each setter fills one part, makes it visible and returns this for chaining. The button
 * setters wrap the caller's listener so the dialog dismisses after it runs, while the remaining
 * setters pass cancel, outside-touch and Back-key handling straight to the Dialog.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert: icon, title, message and up to two buttons (built in code). builder() makes it,
 * the setters chain; a button runs its listener and closes the dialog.
 */
public class CustomAlertDialog {

    /**
     * Receives the dialog when Back is released; it is installed through setOnPressBackListener.
     */
    public interface OnPressBackListener {
        void onBack(Dialog cancelDialog);
    }

    private final Context mContext;
    /**
     * Null until builder() runs; isShowing is the only method that tolerates that.
     */
    private Dialog mDialog;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMsg;
    private Button mNegative;
    private Button mPositive;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    /**
     * Creates every view and a fresh Dialog, so calling it again discards the previous ones along
     * with their settings.
     */
    public CustomAlertDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp of padding in pixels: at density 3.0 that is 48px.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(mContext);
        mTitle = new TextView(mContext);
        mMsg = new TextView(mContext);
        LinearLayout buttons = new LinearLayout(mContext);
        mNegative = new Button(mContext);
        mPositive = new Button(mContext);
        // The row is a default horizontal LinearLayout, so the negative button sits to the left of
        // the positive one.
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        // Every part starts hidden and each setter reveals only its own view, so an unset title or
        // button takes no space.
        for (View v : new View[]{mIcon, mTitle, mMsg, mNegative, mPositive}) {
            v.setVisibility(View.GONE);
        }
        root.addView(mIcon);
        root.addView(mTitle);
        root.addView(mMsg);
        root.addView(buttons);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        return this;
    }

    public CustomAlertDialog setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setIconSize(int width, int height) {
        // Replaces the icon's layout params with plain LinearLayout params of the given pixel
        // size.
        mIcon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return this;
    }

    public CustomAlertDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitle(int resId) {
        return setTitle(mContext.getString(resId));
    }

    public CustomAlertDialog setMsg(CharSequence msg) {
        mMsg.setText(msg);
        mMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int resId) {
        return setMsg(mContext.getString(resId));
    }

    public CustomAlertDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(mPositive, text, listener);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(resId), listener);
    }

    /** The positive button, its text in bold where asked */
    public CustomAlertDialog setPositiveButton(int resId, boolean bold, View.OnClickListener listener) {
        // A null typeface with a style keeps the default font family in that style; the style is
        // applied before the text is set.
        mPositive.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return setPositiveButton(resId, listener);
    }

    public CustomAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(mNegative, text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(resId), listener);
    }

    /**
     * Wraps the caller's listener so the dialog closes after it runs, even when the listener is
     * null. A later call for the same button replaces the wrapper.
     */
    private void setButton(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
    }

    /** One wide button in the theme's colour (the positive one) */
    public CustomAlertDialog setIsThemeSingleButton(boolean single) {
        // Only hides the negative button; passing false leaves it as it was.
        if (single) {
            mNegative.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomAlertDialog setOnPressBackListener(final OnPressBackListener listener) {
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the release of Back, which is where Dialog would otherwise cancel,
                // so the listener decides what happens. The key press itself falls through to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onBack(mDialog);
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
