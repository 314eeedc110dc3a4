/*
 * Builds ready-made CustomAlertDialog instances for three cases: upgrading the membership,
 * unblocking a member and unhiding a hidden profile. Each factory only configures the dialog
 * through its builder and returns it unshown, so the caller decides when to show it. The upgrade
 * button opens the Upgrade page and the unblock button runs the caller's listener. The unhide
 * button calls the server through openProfile; on success it clears the local privacy flags, posts
 * an OpenProfileEvent and then runs the optional callback.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import retrofit2.Call;

public class CustomAlertDialogUtil {

	public static CustomAlertDialog getGoldenUpgradeDialog(final Context context) {
		// Fills the payment note with the business-years text; when the bool resource is false,
		// the title becomes empty.
		String tip = String.format(context.getResources().getString(R.string.payment_note),
				context.getResources().getString(R.string.payment_business_years));
		if (!context.getResources().getBoolean(R.bool.is_payment_page_need_tips)) {
			tip = "";
		}
		CustomAlertDialog goldenUpgradeDialog = CustomAlertDialogUtil.getGoldenUpgradeDialog(context, tip, context.getResources().getString(R.string.Upgrade_enjoy_privileges));
		return goldenUpgradeDialog;
	}



	public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String content) {

		final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
		// The icon is sized 100 dp square, converted to pixels for this screen, and the single
		// positive button opens the Upgrade page.
		customAlertDialog.builder().setCanceledOnTouchOutside(true).setIcon(ContextCompat.getDrawable(context, R.drawable.golden_icon))
				.setIconSize(ScreenUtils.dip2px(context, 100),ScreenUtils.dip2px(context, 100))
				.setIsThemeSingleButton(true).setTitle(title).setMsg(content).setPositiveButton(R.string.UPGRADE_BUTTON, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.getInstance().openPage(context, "Upgrade");
			}
		});
		return customAlertDialog;
	}

	public static CustomAlertDialog getUnblockedDialog(Context context, View.OnClickListener unblockListener) {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
		customAlertDialog.builder().setTitle(R.string.member_blocked_by_you).setMsg(R.string.you_must_unblock_this_user).setIsThemeSingleButton(true).setCanceledOnTouchOutside(true)
				.setPositiveButton(R.string.unblock_member, unblockListener);
		return customAlertDialog;
	}

	/**
	 * openProfileCallBack may be null; it runs only after the server accepts the change.
	 */
	public static CustomAlertDialog getOpenProfileDialog(final Context context, @Nullable final Runnable openProfileCallBack) {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
		customAlertDialog.builder().setTitle(R.string.Your_profile_is_hidden).setMsg(R.string.open_profile_to_use_feature).setIsThemeSingleButton(true).setCanceledOnTouchOutside(true)
				.setPositiveButton(R.string.unhide_profile, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openProfile(context,openProfileCallBack);
					}
				});
		return customAlertDialog;
	}

	private static void openProfile(final Context mContext, final Runnable openProfileCallBack) {
		// Sends privacy values "0" and "0" to the server. Local flags change only in onSuccess, so
		// an error or failure leaves them as they were.
		RestClient.changeProfilePrivacy(null, "0", "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveHideToAll(mContext, false);
                LockSharedpreferences.saveShowtofavoriteonly(mContext, false);
                EventUtils.post(new OpenProfileEvent());
				if (openProfileCallBack != null) {
					openProfileCallBack.run();
				}
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error shows its message as a toast only when one is present; the
                // callback is not run.
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Network failures are left to the base CustomCallBack handling.
                super.onFailure(call, t);
            }
        });
	}
}
