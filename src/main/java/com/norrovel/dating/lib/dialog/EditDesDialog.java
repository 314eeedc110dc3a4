package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.view.View;

/**
 * The box to write a photo's description: an EditDialog whose OK button is the "done" one.
 */
public class EditDesDialog extends EditDialog {

    public EditDesDialog(Context context) {
        super(context);
    }

    /**
     * Same as setOKOnClickListener: it replaces OK's listener, and the dialog stays open until the
     * caller closes it.
     */
    public void setDoneOnClickListener(View.OnClickListener listener) {
        setOKOnClickListener(listener);
    }
}
