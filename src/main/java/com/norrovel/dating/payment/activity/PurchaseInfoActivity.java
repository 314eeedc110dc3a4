/*
 * Shows the details of one purchase passed in the intent, together with the current user's name.
 * It also shows a "Get help" link that opens a Google Play support page in the browser, and a note
 * that names the app by its label. initUI reads a serialized PurchaseItem stored under
 * PURCHASE_INFO and copies its fields into six text views.
 */
package com.norrovel.dating.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.payment.PurchaseItem;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

@BindLayoutById(layoutId = "activity_purchase_info")
public class PurchaseInfoActivity extends ToolbarActivity {
    /**
     * Intent extra key for a serializable PurchaseItem. initUI reads its fields at once, so the
     * extra must be present.
     */
    public static final String PURCHASE_INFO = "PURCHASE_INFO";

    @BindViewById(id = "payment_detail_info_click")
    private TextView mClickTextView = null;
    @BindViewById(id = "payment_detail_info_content")
    private TextView mContentTextView = null;

    /**
     * The value views hold, in order, the transaction id, username, kind, price with currency,
     * payment date and expiry date. The lab views use the same id suffixes.
     */
    @BindViewById(id = "payment_detail_info_sid")
    private TextView mTextView0 = null;
    @BindViewById(id = "payment_detail_info_un")
    private TextView mTextView1 = null;
    @BindViewById(id = "payment_detail_info_pt")
    private TextView mTextView2 = null;
    @BindViewById(id = "payment_detail_info_sr")
    private TextView mTextView3 = null;
    @BindViewById(id = "payment_detail_info_pd")
    private TextView mTextView4 = null;
    @BindViewById(id = "payment_detail_info_nbd")
    private TextView mTextView5 = null;

    @BindViewById(id = "payment_detail_info_lab_sid")
    private View mTextLab0 = null;
    @BindViewById(id = "payment_detail_info_lab_un")
    private View mTextLab1 = null;
    @BindViewById(id = "payment_detail_info_lab_pt")
    private View mTextLab2 = null;
    @BindViewById(id = "payment_detail_info_lab_sr")
    private View mTextLab3 = null;
    @BindViewById(id = "payment_detail_info_lab_pd")
    private View mTextLab4 = null;
    @BindViewById(id = "payment_detail_info_lab_nbd")
    private View mTextLab5 = null;

    /**
     * Static, so it keeps only the Context passed to it. A tap opens the support page with
     * ACTION_VIEW, and the text is drawn underlined in the theme color.
     */
    private static class MyClickableSpan extends ClickableSpan {
        public Context mContext;

        public MyClickableSpan(Context c) {
            mContext = c;
        }

        @Override
        public void onClick(View widget) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://support.google.com/googleplay/answer/2476088?referrer=-1456430140&hl=en"));
            mContext.startActivity(browserIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(mContext.getResources().getColor(R.color.text_theme));
        }
    }

    /**
     * Looks up this package's ApplicationInfo and returns its label. When the lookup throws
     * NameNotFoundException, it returns "Unknown".
     */
    public String getAppLable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    protected void initUI() {
        UserBean userBean = App.getInstance().getUser_2();

        SpannableString pan = new SpannableString(getString(R.string.payment_detail_info_click));
        // Only the first "Get help".length() characters, eight in all, become clickable, so the
        // string resource must begin with that text.
        pan.setSpan(new MyClickableSpan(this),0,"Get help".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mClickTextView.setText(pan);
        // LinkMovementMethod is needed for the clickable span to receive taps.
        mClickTextView.setMovementMethod(LinkMovementMethod.getInstance());

        PurchaseItem purchaseItem = (PurchaseItem) getIntent().getSerializableExtra(PURCHASE_INFO);
        mTextView0.setText(purchaseItem.trans_id);
        mTextView1.setText(userBean.getUsername());
        mTextView2.setText(purchaseItem.kind);
        mTextView3.setText(purchaseItem.price + " " + purchaseItem.currency);
        mTextView4.setText(purchaseItem.payment_date);
        mTextView5.setText(purchaseItem.expire_date);

        // The app label fills the placeholder in payment_detail_info_view.
        String content = String.format(getString(R.string.payment_detail_info_view), getAppLable(this));
        mContentTextView.setText(content);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_purchase_info_title);
    }
}
