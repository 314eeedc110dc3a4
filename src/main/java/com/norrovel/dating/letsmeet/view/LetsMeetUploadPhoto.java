/*
 * Shows a full-size prompt asking the user to upload a photo. The button image is chosen from the
 * current user's gender. Tapping the button or its text opens the shared upload dialog, set up for
 * a single photo without a description.
 */
package com.norrovel.dating.letsmeet.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class LetsMeetUploadPhoto extends FrameLayout {
    private Context mContext;
    @BindViewById(id = "upload_btn")
    private Button upload_btn;
    @BindViewById(id = "upload_tv")
    private TextView upload_tv;

    public LetsMeetUploadPhoto(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // -1 is MATCH_PARENT, so the view fills its parent in both directions.
        LayoutParams flp = new LayoutParams(-1, -1);
        this.setLayoutParams(flp);
        LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_uploadphoto, this);
        // Injection runs after inflation, so the BindViewById fields can resolve against the
        // inflated layout.
        MasonViewUtils.getInstance(getContext()).inject(this, this);
        // With no current user, the button keeps the background from the layout.
        if (App.getUser_2() != null) {
            int defaultIcon = R.drawable.main_avartar_failed;
            // The gender checks run in order and each can overwrite defaultIcon, so the last match
            // wins; if none match, the fallback drawable stays.
            if(MustacheManager.getInstance().getGender().isMale(App.getUser_2().getGender())){
                defaultIcon =R.drawable.letsmeet_addphoto_button;
            }
            if(MustacheManager.getInstance().getGender().isFemale(App.getUser_2().getGender())){
                defaultIcon =R.drawable.letsmeet_addphoto_button_female;
            }
            if(MustacheManager.getInstance().getGender().isCouple(App.getUser_2().getGender())){
                defaultIcon =R.drawable.letsmeet_addphoto_button_couple;
            }
            upload_btn.setBackgroundResource(defaultIcon);
        }
    }

    /**
     * Both ids route here through the injection utility rather than through setOnClickListener.
     */
    @OnClickEvent(ids = {"upload_btn", "upload_tv"})
    private void onClick(View v) {

        int id = v.getId();
        if (id == R.id.upload_btn || id == R.id.upload_tv) {
            Bundle bun = new Bundle();
            // The dialog receives its caller code and the limits of zero photos already uploaded
            // and at most one new one.
            bun.putInt("ImageSelectorCallFrom", 2);
            bun.putBoolean("UploadPhotoWithoutDesc", true);// 是不是上传无描述图片
            bun.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);// 已经上传了多少张
            bun.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);// 最多多少张

            bun.putString("UploadPhotoFrom", "letmeet");
            UploadPhotoUtil.showUploadPhotoDialog(getContext(), bun);
        }
    }
}
