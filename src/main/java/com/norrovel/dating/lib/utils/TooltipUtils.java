/*
 * Builds a white-on-dark text bubble in a popup window and places it centred above an anchor view,
 * dismissing on a tap on the bubble or outside it.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small hint bubbles next to a view
 */
public class TooltipUtils {

    /** Shows text in a bubble centred above the anchor; a tap on it or outside closes it */
    public static void centerUpTooltip(Context context, View anchor, String text) {
        TextView tip = new TextView(context);
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        // Converts 8 dp of padding to pixels so the bubble looks the same across densities.
        int pad = ScreenUtils.dip2px(context, 8);
        tip.setPadding(pad, pad, pad, pad);
        tip.setBackgroundColor(0xcc000000);
        final PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background lets a touch outside the window close it together with
        // setOutsideTouchable.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // The bubble must be measured before showing, because its size sets the offsets used just
        // below.
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup under the anchor, so moving it up by anchor height plus
        // bubble height puts it on top: anchor 300x100 and bubble 200x60 give x offset 50 and y
        // offset -160.
        popup.showAsDropDown(anchor, (anchor.getWidth() - tip.getMeasuredWidth()) / 2,
                -(anchor.getHeight() + tip.getMeasuredHeight()));
    }
}
