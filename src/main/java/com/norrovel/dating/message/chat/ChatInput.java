/*
 * Builds the chat's input row from view_chat_input and turns its three button taps into calls on
 * the chat View, once setChatView and RefreshReplySta have been called. Until replying is allowed
 * every tap opens the "Upgrade" page instead of sending; until a view is set taps do nothing.
 * Text, hint and keyboard focus are set from outside through thin wrappers over the EditText.
 */
package com.norrovel.dating.message.chat;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;

/**
 * The chat's input panel: the text field, the send button and the photo buttons (gallery, camera).
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {

    public enum InputMode {
        NONE, TEXT
    }

    private EditText mEditText;
    private ChatContract.View mChatView;
    // whether the user may send here (gold member, or the other side allows a reply)
    private boolean mReplySta;

    /**
     * Inflates the layout into this LinearLayout itself and makes this the click listener for all
     * three buttons, so every tap goes through onClick.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_chat_input, this);
        mEditText = (EditText) findViewById(R.id.edittext_content);
        findViewById(R.id.button_send).setOnClickListener(this);
        findViewById(R.id.chat_input_gallery).setOnClickListener(this);
        findViewById(R.id.chat_input_camera).setOnClickListener(this);
    }

    public void setChatView(ChatContract.View chatView) {
        mChatView = chatView;
    }

    /**
     * mReplySta starts false, so this must be called with true before any button sends anything.
     */
    public void RefreshReplySta(boolean canReply) {
        mReplySta = canReply;
    }

    public boolean getReplySta() {
        return mReplySta;
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    /**
     * Moves the cursor to the end so typing continues after the restored text.
     */
    public void setText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.length());
    }

    public void RequestFocus() {
        setInputMode(InputMode.TEXT);
    }

    /**
     * TEXT focuses the field and shows the keyboard; NONE only drops the focus.
     */
    public void setInputMode(InputMode mode) {
        if (mode == InputMode.TEXT) {
            mEditText.requestFocus();
            ScreenUtils.showSoftKeyboard(getContext());
        } else {
            mEditText.clearFocus();
        }
    }

    /**
     * The checks run in order: no chat view set means the tap is dropped; reply not allowed means
     * the upgrade page opens and nothing is sent, whichever button it was.
     */
    @Override
    public void onClick(View v) {
        if (mChatView == null) {
            return;
        }
        if (!mReplySta) {
            ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
            return;
        }
        int id = v.getId();
        if (id == R.id.button_send) {
            mChatView.sendMsg();
        } else if (id == R.id.chat_input_gallery) {
            mChatView.sendImage();
        } else if (id == R.id.chat_input_camera) {
            mChatView.sendPhoto();
        }
    }
}
