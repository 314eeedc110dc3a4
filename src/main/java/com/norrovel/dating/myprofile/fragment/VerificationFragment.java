/*
 * Drives a verification screen in two modes read from the fragment arguments: photo only (type 0)
 * and photo plus income (type 1). Either button opens a photo dialog, and obtainSubscribEvent
 * receives each PhotoUploadSuccessEvent carrying a cropped bitmap and passes it to uploadBitmap.
 * uploadBitmap sends it through RestClient with a JSON-array string of verification kinds. On
 * success the callback either shows a dialog that finishes the activity, or moves income mode on
 * to its income step, and then posts a VerifyEvent. The fields type, isVerifyPhoto and file0 are
 * shared by setup, the event handler and the upload callback, and the fragment stays on EventBus
 * from viewCreated until onDestroy.
 */
package com.norrovel.dating.myprofile.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.myprofile.activity.VerifyMoreActivity;
import com.norrovel.dating.myprofile.adapter.VerificationAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class VerificationFragment extends BaseFragment {
    @BindViewById(id = "myprofile_image_switcher")
    private ViewPager imageSwitcher;
    @BindViewById(id = "myprofile_simple_image_view")
    private ImageView simpleImageView;
    @BindViewById(id = "image_switcher_container")
    private View imageSwitcherContainer;
    @BindViewById(id = "verify_inditor0")
    private View inditor0;
    @BindViewById(id = "verify_inditor1")
    private View inditor1;
    @BindViewById(id = "verify_header_text")
    private TextView headerText;
    @BindViewById(id = "verify_btn0")
    private Button button0;
    @BindViewById(id = "verify_btn1")
    private Button button1;
    @BindViewById(id = "verify_space")
    private View verifySpace;
    @BindViewById(id = "verify_note_text")
    private TextView noteText;
    @BindViewById(id = "verify_title_text")
    private TextView titleText;
    @BindViewById(id = "verify_content_text")
    private TextView contentText;
    @BindViewById(id = "verify_slip_btn")
    private BeautifulSlipButton slidButton;
    @BindViewById(id = "my_profile_verify_all_info_text0")
    private View textAllInfo0;
    @BindViewById(id = "my_profile_verify_all_info_text1")
    private View textAllInfo1;
    @BindViewById(id = "ivPhotoVerify")
    private View mIvPhotoVerify;
    /**
     * First bitmap received in income mode; once it is set, every later event is uploaded together
     * with it rather than on its own.
     */
    private Bitmap file0;
    private MenuItem moreMenu;
    private int pictureIndex;
    private float touchDownX;
    private float touchUpX;
    /**
     * 0 is photo only and 1 is photo plus income, taken from the "VerificationActivityTag"
     * argument; any other value gets the photo-only layout.
     */
    private int type = 0;
    /**
     * True once the photo step is done, which makes income mode show its income step and upload
     * only "income"; a successful combined upload sets it to true.
     */
    private boolean isVerifyPhoto = false;
    /**
     * The two pages of the ViewPager; chnangeInditor assumes exactly two, because it treats index
     * 0 as the first page and any other index as the second.
     */
    private int[] arrayPictures = new int[]{R.drawable.myprofile_verify_tax_01, R.drawable.myprofile_verify_tax_02};

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_verify_more, menu);
        // Kept so that onPrepareOptionsMenu can reach the item's action view.
        moreMenu = menu.findItem(R.id.action_verify_more);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The "more" item is hidden only in photo-only mode and stays visible in income mode.
        if (type == 0) {
            menu.findItem(R.id.action_verify_more).setVisible(false);
        }

        // The action view is a ViewGroup whose first child takes the tap, so the listener goes on
        // that child and not on the menu item.
        View actionView = MenuItemCompat.getActionView(moreMenu);
        View view = (View) ((ViewGroup) actionView).getChildAt(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, VerifyMoreActivity.class);
                i.setFlags(272629760);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // Missing keys default to photo-only mode with the photo not yet verified.
        Bundle arg = getArguments();
        type = arg.getInt("VerificationActivityTag", 0);
        isVerifyPhoto = arg.getBoolean("isVerifyPhoto", false);

        switch (type) {
            // Income mode has two sub-states, before and after photo verification, and
            // isVerifyPhoto picks which controls, images and texts are shown.
            case 1://VerifyPhotoAndIncome
                noteText.setVisibility(View.GONE);
                textAllInfo1.setVisibility(View.VISIBLE);

                button1.setVisibility(View.VISIBLE);
                // Exactly one button is enabled: button0 for the photo step until the photo is
                // verified, then button1 for the income step.
                button1.setEnabled(isVerifyPhoto);
                verifySpace.setVisibility(View.VISIBLE);
                button0.setText(R.string.my_profile_verify_income_btn0);
                button0.setEnabled(!isVerifyPhoto);
                button1.setText(R.string.my_profile_verify_income_btn1);
                mIvPhotoVerify.setVisibility(isVerifyPhoto ? View.VISIBLE : View.GONE);
                slidButton.setVisibility(!isVerifyPhoto ? View.VISIBLE : View.GONE);

                headerText.setText(R.string.my_profile_verify_income_header);
                simpleImageView.setVisibility(!isVerifyPhoto ? View.VISIBLE : View.GONE);
                imageSwitcherContainer.setVisibility(isVerifyPhoto ? View.VISIBLE : View.GONE);

                if (isVerifyPhoto) {
                    titleText.setVisibility(View.GONE);
                    contentText.setText(R.string.my_profile_verify_tax_method_content);
                    noteText.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.my_profile_verify_income_method_title);
                    contentText.setText(R.string.my_profile_verify_income_method_content);
                    noteText.setVisibility(View.GONE);
                }
                slidButton.updateSwichState(true);
                break;
            // Also catches every type value other than 1, so unknown values render as photo-only.
            case 0://VerifyPhotoOnly---默认
            default:
                headerText.setText(R.string.my_profile_verify_photo_header);
                titleText.setText(R.string.my_profile_verify_photo_method_title);
                contentText.setText(R.string.my_profile_verify_photo_method_detail);
                noteText.setVisibility(View.VISIBLE);
                noteText.setText(R.string.my_profile_verify_photo_method_note);
                button0.setText(R.string.my_profile_verify_photo_btn);
                slidButton.setVisibility(View.GONE);
                textAllInfo0.setVisibility(View.VISIBLE);
                mIvPhotoVerify.setVisibility(View.GONE);
                break;
        }

        // Page changes re-colour the two indicator dots so that they follow the visible picture.
        imageSwitcher.setAdapter(new VerificationAdapter(arrayPictures, getActivity()));

        // 设置监听事件
        imageSwitcher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int postion) {
                // 0 or 1
                chnangeInditor(postion);
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling mContext makes a late upload callback skip its UI work through its mContext !=
        // null check.
        mContext = null;
        EventBus.getDefault().unregister(this);
    }


    /**
     * Builds the kinds list from mode and step: type 0 sends ["photo"], income mode before the
     * photo step sends ["income", "photo"], and after it sends ["income"]. For example, the first
     * income-mode upload sends ["income", "photo"] with both bitmaps.
     */
    private void uploadBitmap(int type, Bitmap bitmap, Bitmap bitmap1) {
        // Shown before the request; onFinish, onFailure and onError each cancel it if it is still
        // showing, so any one of them closes it.
        final CustomProgressDialog loadingProgressDialog = new CustomProgressDialog(mContext);
        loadingProgressDialog.show();

        String typeStr = "[\"photo\"]";
        if (type == 0) {
            typeStr = "[\"photo\"]";
        } else {
            if (isVerifyPhoto) {
                typeStr = "[\"income\"]";
            } else {
                typeStr = "[\"income\", \"photo\"]";
            }
        }

        RestClient.uploadVerify(typeStr, bitmap, bitmap1).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mContext != null) {
                    // The finishing dialog appears only when the last step succeeds. This check
                    // runs before isVerifyPhoto is set below, so the first income-mode success
                    // shows no dialog.
                    if (isVerifyPhoto || type == 0) {
                        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                                .setTitle(R.string.verify_upload_successfully)
                                .setMsg(R.string.verify_upload_content)
                                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mActivity != null) {
                                            mActivity.finish();
                                        }
                                    }
                                });
                        dialog.show();
                    }

                    // The first success in income mode switches the screen to the income step in
                    // place, and setting isVerifyPhoto makes the next upload send ["income"] and
                    // close the screen.
                    if (type == 1 && !isVerifyPhoto) {
                        button0.setEnabled(false);
                        button1.setEnabled(true);
                        titleText.setVisibility(View.GONE);
                        contentText.setText(R.string.my_profile_verify_tax_method_content);
                        noteText.setVisibility(View.GONE);
                        mIvPhotoVerify.setVisibility(View.VISIBLE);
                        isVerifyPhoto = true;

                        simpleImageView.setVisibility(View.GONE);
                        imageSwitcherContainer.setVisibility(View.VISIBLE);
                    }

                    // Posted after every successful upload with the mode that was uploaded, even
                    // when the screen moves on without closing.
                    VerifyEvent event = new VerifyEvent();
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);

                if (loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                ToastUtils.textToast(R.string.network_unavailable);

                if (loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.cancel();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(R.string.fail_to_upload);

                if (loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.cancel();
                }

            }
        });

    }

    @Subscribe
    public void obtainSubscribEvent(PhotoUploadSuccessEvent event) {
        // In photo mode only a non-null bitmap is uploaded, alone. In income mode the first bitmap
        // A is stored and sent as upload(A, A). After that, a new bitmap B is sent as upload(A,
        // B), with no null check on B.
        if (file0 == null) {
            if (type == 0) {
                if (event.cropedBitmap != null) {
                    uploadBitmap(type, event.cropedBitmap, null);
                }
            } else if (type == 1) {
                if (event.cropedBitmap != null) {
                    file0 = event.cropedBitmap;
                    uploadBitmap(type, file0, event.cropedBitmap);
                }
            }
        } else {
            uploadBitmap(type, file0, event.cropedBitmap);
        }
    }

    @OnClickEvent(ids = {"verify_btn0", "verify_btn1"})
    @Override
    public void onClick(View v) {
        v.getId();

        // Both buttons open the same photo dialog with call-source 100, and the chosen photo comes
        // back through obtainSubscribEvent.
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 100);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * Index 0 highlights the first dot; every other index highlights the second.
     */
    private void chnangeInditor(int index) {
        if (index == 0) {
            inditor0.setBackground(mContext.getResources().getDrawable(R.drawable.myprofile_verify_inditor_selected));
            inditor1.setBackground(mContext.getResources().getDrawable(R.drawable.myprofile_verify_inditor));
        } else {
            inditor0.setBackground(mContext.getResources().getDrawable(R.drawable.myprofile_verify_inditor));
            inditor1.setBackground(mContext.getResources().getDrawable(R.drawable.myprofile_verify_inditor_selected));
        }
    }
}
