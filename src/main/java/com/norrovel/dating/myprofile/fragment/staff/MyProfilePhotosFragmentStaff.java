/*
 * Shows the user's profile photos in a grid built on AddPhotoAdapter. viewCreated joins EventBus,
 * reads the picture list from the user's complete profile and builds the adapter with two
 * callbacks: one adds a photo unless the album is full, and one opens GalleryDialogEditFragment
 * for a tapped photo. The adapter and the latest instance sit in static fields, so getInstance and
 * notifyAdapter can reach them from outside. An upload event with code 1 reloads the list.
 */
package com.norrovel.dating.myprofile.fragment.staff;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.myprofile.adapter.AddPhotoAdapter;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyProfilePhotosFragmentStaff extends BaseFragment {
    /**
     * These map type to the edit dialog's type. type is assigned only in its declaration, so the
     * switch below always picks 1.
     */
    private static final int PUBLIC_PHOTO = 1;
    private static final int PRIVATE_PHOTO = 2;
    private static final int LUXURY_PHOTO = 3;
    @BindViewById(id = "fragment_my_profile_photo_gridview")
    private GridView mGridView;
    private  LinkedList<PictureBean> mPhotoList;
    /**
     * Static and shared by all instances; it holds the adapter built by the latest viewCreated and
     * stays null until then, so notifyAdapter does nothing before that.
     */
    private static BaseAdapter mAdapter;
    private int type = PUBLIC_PHOTO;
    private static MyProfilePhotosFragmentStaff instance;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_photos,container,false);
    }

    /**
     * Creates an instance lazily; viewCreated replaces it with the fragment that was actually
     * attached, so later calls return the live one.
     */
    public static MyProfilePhotosFragmentStaff getInstance() {
        if(instance == null){
            instance = new MyProfilePhotosFragmentStaff();
        }
        return instance;
    }

    @Subscribe
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        if (event.code == 1) {
            mPhotoList = getUser().getComplete_profile_info().getPictures();
            mAdapter.notifyDataSetChanged();
        }
    }

    public static void notifyAdapter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // viewCreated can run again on the same instance, and EventBus throws if a subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mPhotoList = getUser().getComplete_profile_info().getPictures();

        Activity activity =  getActivity();
        if(activity != null) {
            instance = this;
            mAdapter = new AddPhotoAdapter(getActivity(), mPhotoList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts the user's current pictures, not the cached list, and refuses with a
                    // toast once the count reaches public_album_num.
                    if (getUser().getComplete_profile_info().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                        ToastUtils.textToast(mContext, R.string.image_selector_many);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Call-source 1 marks an upload to the public album for the photo dialog.
                    bundle.putInt("ImageSelectorCallFrom", 1);
                    UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
                }
            }, new AddPhotoAdapter.AddPhotoAdapterClickListener() {
                @Override
                public void onClickListener(int position) {
                    // A local photo (from_local == 1) opens the edit dialog as type 1 with no
                    // remove listener; any other photo uses the mapped type and refreshes the grid
                    // when an item is removed.
                    if (mPhotoList.get(position).getFrom_local() == 1) {
                        GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(position, 1, getResources().getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogEditFragment");
                    } else {
                        int GalleryDialogEditFragmentType;
                        switch (type) {
                            case PUBLIC_PHOTO:
                                GalleryDialogEditFragmentType = 1;
                                break;
                            case PRIVATE_PHOTO:
                                GalleryDialogEditFragmentType = 2;
                                break;
                            case LUXURY_PHOTO:
                                GalleryDialogEditFragmentType = 3;
                                break;
                            default:
                                GalleryDialogEditFragmentType = 1;
                        }
                        GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(position, GalleryDialogEditFragmentType, getResources().getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogEditFragment");
                        dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                            @Override
                            public void onItemRemoved(int position) {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in viewCreated.
        EventBus.getDefault().unregister(this);
    }

}
