/*
 * Shows a four-column grid of importable photos parsed from a JSON list in the launching intent,
 * lets the user pick some, and then either returns the picked URLs to the caller or uploads them
 * to the server. initUI hands photoList, alreadyNumber and maxNumber to the adapter, so
 * getExtraData must already have filled them. The adapter's click callback updates the title
 * counter and the hasItemSelected flag, and invalidating the menu makes onPrepareOptionsMenu
 * enable or disable the confirm item. On confirm, the mType extra picks the upload request; a
 * successful upload appends the returned pictures to the cached user profile, saves it, posts
 * events and finishes with RESULT_OK.
 */
package com.norrovel.dating.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.GridSpacingItemDecoration;
import com.norrovel.dating.lib.adapter.ImportPhotoSelectAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.event.FbAndInsImageEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_import_photo_select")
public class ImportPhotoSelectActivity extends ToolbarActivity {
    @BindViewById(id = "rvPhotos")
    private RecyclerView rvPhotos;

    /**
     * Created in initUI; on confirm it also supplies the single string of picked URLs.
     */
    private ImportPhotoSelectAdapter photoAdapter;
    /**
     * Raw JSON from EXTRA_IMPORT_PHOTO_ALBUMS; photoList holds the parsed form.
     */
    private String jsonStr;

    private List<ImportPhotoBean> photoList = null;
    /**
     * True while at least one photo is picked; onPrepareOptionsMenu reads it to enable the menu
     * items.
     */
    private boolean hasItemSelected;

    /**
     * Overall photo limit and count already owned; the title shows picks out of maxNumber -
     * alreadyNumber, e.g. 6 and 2 with one pick give "Select photo (1/4)".
     */
    private int maxNumber = 0;
    private int alreadyNumber = 0;
    /**
     * Upload target from ImageSelectorCallFrom: 1 or 2 routes to uploadPublicPhotos, 9 or 11 to
     * uploadExtraPhotos, and any other value, including the default -1, uploads nothing.
     */
    private int mType = -1;
    /**
     * When true, confirm hands the URLs back through the result and an event instead of uploading.
     */
    private Boolean returnUrl = false;
    /**
     * Set when launched from the Instagram flow; back navigation then posts
     * FbAndInsCloseActivityEvent(0).
     */
    private Boolean fromIns = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //解决menu的icon着色失败问题
        LayoutInflater layoutInflater = getLayoutInflater();
        // LayoutInflater accepts setFactory only once, so the private mFactorySet flag is cleared
        // by reflection to allow a second factory; the existing factory is kept and still gets
        // first try at every view.
        LayoutInflater.Factory existingFactory = layoutInflater.getFactory();
        try {
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            field.setBoolean(layoutInflater, false);
            getLayoutInflater().setFactory(new LayoutInflater.Factory() {
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    View view = null;
                    if (null != existingFactory) {
                        view = existingFactory.onCreateView(name, context, attrs);
                    }
                    // Only the action menu item view is recolored; every other view name passes
                    // through as the earlier factory returned it.
                    if (name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
                        try {
                            if (null == view) {
                                // If the earlier factory produced nothing, the view is created
                                // here so its text color can still be set.
                                view = LayoutInflater.from(context).createView(name, null, attrs);
                            }
                            if (view instanceof TextView) {
                                TextView menuTv = (TextView) view;
                                // A selector color, so the item text follows the enabled state set
                                // in onPrepareOptionsMenu.
                                menuTv.setTextColor(ImportPhotoSelectActivity.this.getResources().getColor(R.color.text_white_gray_selector));
                            }
                        } catch (InflateException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return view;
                }
            });
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        //解决menu的icon着色失败问题

        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each item is always visible but enabled only when something is picked, so confirm can't
        // fire on an empty selection.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(true);

            if (hasItemSelected) {
                menu.getItem(i).setEnabled(true);
            } else {
                menu.getItem(i).setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_confirm) {
            // The same joined URL string goes to both the result path and the upload paths.
            String urlStr = photoAdapter.getUrlStrings();
            // The result intent carries the URLs under EXTRA_IMPORT_PHOTO_URLS, and the same
            // string also travels in FbAndInsImageEvent.
            if (returnUrl) {
                FbAndInsImageEvent event = new FbAndInsImageEvent(urlStr);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_IMPORT_PHOTO_URLS", urlStr);
                setResult(RESULT_OK, intent);
                finish();

                EventUtils.post(event);
            } else {
                // Without returnUrl, a confirm with any other mType does nothing and the screen
                // stays open.
                if (mType == 1 || mType == 2) {
                    uploadPublicPhotos(urlStr);
                } else if (mType == 11 || mType == 9) {
                    uploadExtraPhotos(mType, urlStr);
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tints the navigation icon with the disabled theme color while the toolbar's first child
        // is pressed and restores the theme color on release; returning false lets the click still
        // reach the navigation listener.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null) {
                    if (mToolbar.getNavigationIcon() != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                                break;
                            case MotionEvent.ACTION_UP:
                                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                                break;
                        }
                    }
                }
                return false;
            }
        });

        setCenterTitle("Select photo");
    }

    /**
     * Finishes without calling super; in the Instagram flow it also posts a close event so
     * subscribers can end that flow.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (fromIns) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here the same way and returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromIns) {
                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
            }

            finish();
        }
        return false;
    }

    @Override
    protected void initUI() {
        // Four columns, matched by the span count of 4 given to the spacing decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvPhotos.setLayoutManager(gridLayoutManager);
        rvPhotos.addItemDecoration(new GridSpacingItemDecoration(4, 8, false));
        photoAdapter = new ImportPhotoSelectAdapter(this, photoList, alreadyNumber, maxNumber);
        photoAdapter.setClickCallback(new ImportPhotoSelectAdapter.ItemClickCallback() {
            @Override
            public void onItemClickListener(int selectNum) {
                // The title shows a counter only while something is picked, e.g. "Select photo
                // (2/5)".
                if (selectNum == 0) {
                    setCenterTitle("Select photo");
                } else {
                    setCenterTitle("Select photo" + " (" + selectNum + "/" + (maxNumber - alreadyNumber) + ")");
                }
                if (selectNum > 0) {
                    hasItemSelected = true;
                } else {
                    hasItemSelected = false;
                }
                // Rebuilds the menu so onPrepareOptionsMenu reapplies the enabled state from
                // hasItemSelected.
                supportInvalidateOptionsMenu();
            }
        });
        rvPhotos.setAdapter(photoAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        jsonStr = bundle.getString("EXTRA_IMPORT_PHOTO_ALBUMS");
        returnUrl = bundle.getBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", false);
        mType = bundle.getInt("ImageSelectorCallFrom", -1);
        // Defaults when the caller omits them: a limit of 1 and nothing already owned.
        maxNumber = bundle.getInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        alreadyNumber = bundle.getInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        fromIns = bundle.getBoolean("EXTRA_IMPORT_PHOTO_ALBUMS_FORM_INS", false);

        Gson gson = new Gson();
        // The TypeToken keeps the generic List<ImportPhotoBean> type so Gson builds bean instances
        // rather than maps.
        photoList = gson.fromJson(jsonStr, new TypeToken<List<ImportPhotoBean>>() {
        }.getType());
    }

    /**
     * Held so onDestroy can cancel an upload that is still queued or running.
     */
    private Call call1;
    private Call call2;

    /**
     * Uploads the picked URLs to the profile's main picture list; the progress dialog stays up
     * until one of the three callbacks dismisses it.
     */
    private void uploadPublicPhotos(String urlStr) {
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        call1 = RestClient.uploadPhotoFromUrl(urlStr);
        call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                // Appended before saveUser so the stored user already contains the new pictures.
                App.getUser_2().getComplete_profile_info().getPictures().addAll(response.getPicture());
                App.saveUser();

                loadingDialog.dismiss();
                ToastUtils.textToast(R.string.upload_successfully);

                // AvatarUpdatedEvent is posted only when the main picture list exists and holds at
                // least one picture.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null) {
                    if (App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
                        EventUtils.post(new AvatarUpdatedEvent());
                    }
                }

                EventBus.getDefault().post(new PhotoUploadSuccessEvent());

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                loadingDialog.dismiss();
                ToastUtils.textToast(R.string.upload_failed);
            }

            @Override
            public void onError(BaseBean errorBean) {
                loadingDialog.dismiss();

                // Error code "122" shows the image_selector_small alert whose OK button only
                // closes it; every other error and any transport failure show the upload_failed
                // toast, and the activity stays open.
                if (errorBean != null && "122".equals(errorBean.getErrcode())) {
                    new CustomAlertDialog(mContext).builder().setMsg(R.string.image_selector_small).setPositiveButton(R.string.OK,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    ToastUtils.textToast(R.string.upload_failed);
                }
            }
        });
    }

    /**
     * album_type is mType: 9 appends the returned pictures to the "9" entry of the extra pictures
     * map, 11 to the private pictures list.
     */
    private void uploadExtraPhotos(final int album_type, String urlStr) {
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        call2 = RestClient.uploadExtraPhotoFromUrl(album_type, urlStr);
        call2.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                if (album_type == 9) {
                    App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9").addAll(response.getPicture());
                } else if (album_type == 11) {
                    App.getUser_2().getComplete_profile_info().getPrivate_pictures().addAll(response.getPicture());
                }
                App.saveUser();

                loadingDialog.dismiss();
                ToastUtils.textToast(R.string.upload_successfully);

                // This check reads the main picture list, not the album just updated.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null) {
                    if (App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
                        EventUtils.post(new AvatarUpdatedEvent());
                    }
                }

                PhotoUploadSuccessEvent pusEvent = new PhotoUploadSuccessEvent();
                // The event carries the album type so subscribers can tell which album changed.
                pusEvent.code = album_type;
                EventBus.getDefault().post(pusEvent);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                loadingDialog.dismiss();
                ToastUtils.textToast(R.string.upload_failed);
            }

            @Override
            public void onError(BaseBean errorBean) {
                loadingDialog.dismiss();

                if (errorBean != null && "122".equals(errorBean.getErrcode())) {
                    new CustomAlertDialog(mContext).builder().setMsg(R.string.image_selector_small).setPositiveButton(R.string.OK,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    ToastUtils.textToast(R.string.upload_failed);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each request is cancelled only if it was ever started.
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDestroy();
    }
}
