/*
 * Reads the page's extras, then in initUI gets a Facebook token and the member's albums as JSON.
 * It parses their "data" array into album beans and lists them with those extras. A null token
 * closes the page through onBackPressed, which posts a close event with code 0, while no albums
 * posts code 404 and finishes. An OK result coming back for request code 1000 is handed to this
 * page's caller before it closes.
 */
package com.norrovel.dating.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.facebook.login.StandInFacebookLogin;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.ImportPhotoAlbumAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.facebook.FbAlbumDataBean;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** Signs in to Facebook and lists the member's albums; an album opens ImportPhotoSelectActivity with this page's extras. */
@BindLayoutById(layoutId = "activity_fb_oauth")
public class FbOauthActivity extends ToolbarActivity {
    /**
     * Request code whose OK result is passed back to this page's caller.
     */
    private static final int REQUEST_SELECT_PHOTO = 1000;

    @BindViewById(id = "lvFbAlbums")
    private ListView lvFbAlbums;

    private Bundle bundle = null;

    @Override
    protected void getExtraData() {
        // An empty bundle when the intent has none, so the adapter is given a non-null bundle.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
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
        setCenterTitle(R.string.choose_frome_facebook);
    }

    @Override
    protected void initUI() {
        String token = StandInFacebookLogin.getToken();
        if (token == null) {
            // sign-in cancelled
            onBackPressed();
            return;
        }
        String albums = StandInFacebookLogin.getAlbums(token);
        List<FbAlbumDataBean> list = null;
        if (albums != null) {
            // Only the "data" array of the reply's top-level JSON object is mapped, as a list of
            // album beans.
            list = new Gson().fromJson(new JsonParser().parse(albums).getAsJsonObject().get("data"),
                    new TypeToken<List<FbAlbumDataBean>>() {
                    }.getType());
        }
        if (list == null || list.isEmpty()) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(404));
            finish();
            return;
        }
        lvFbAlbums.setAdapter(new ImportPhotoAlbumAdapter(this, list, bundle));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            // The returned intent is passed unchanged to whoever opened this page.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish closes the page and the event with code 0 tells listeners it
        // was closed by going back or a cancelled sign-in.
        finish();
        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
    }
}
