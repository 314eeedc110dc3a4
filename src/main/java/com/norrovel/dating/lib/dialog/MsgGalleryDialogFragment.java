/*
 * Full-screen pager over a chat partner's message pictures, with an "n/total" indicator,
 * tap-to-close and a report menu. newInstance converts the pictures to PictureBeans and packs them
 * with the start index and user id into arguments. onAttach unpacks those arguments, and
 * onCreateView builds the pager, page listener, touch handling and report popup from them.
 * currentPos follows the visible page and decides which picture a report refers to. A successful
 * report can delete the image message locally and evicts the image from Fresco's memory cache
 * before closing.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.db.DBDao;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.MutipleTouchViewPager;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class MsgGalleryDialogFragment extends DialogFragment {

    public static final String TAG = "GalleryDialogFragment";
    private MutipleTouchViewPager mViewPager;
    /**
     * X position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    float lastX = 0;

    /**
     * the indicator tv for viewpager
     */
    private TextView indicator;
    /**
     * the description of picture
     */
    TextView photoDescription;
    private FrameLayout flReport;

    /**
     * Set while a report request is in flight and cleared in every callback. The popup's guard
     * reads Utils.isReportingConcern, not this field.
     */
    protected boolean isReportingConcern = false;
    private View mContentView;
    /**
     * Starting page taken from arguments; unlike currentPos it does not change as the user pages.
     */
    int index;
    private int currentPos = 0;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    SpinnerPopWindow mReportPopWindow;
    List<PictureBean> pictureBeans;
    DBDao db = new DBDao(App.getInstance());

    private String userId;

    /**
     * pictures2 is converted here, so the fragment only ever works with PictureBean objects.
     */
    public static MsgGalleryDialogFragment newInstance(int index, List<Picture> pictures2, String user_id) {
        MsgGalleryDialogFragment fragment = new MsgGalleryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("userId", user_id);
        bundle.putSerializable("listPictures", (Serializable) BeanMapper.pictures2PictureBean(pictures2));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Both positions start at the requested page; currentPos is later updated by
        // onPageSelected.
        currentPos = index = getArguments().getInt("index", 0);
        // A missing list becomes empty, but onCreateView calls pictureBeans.get(index), so the
        // list must contain the starting index or view creation throws.
        pictureBeans = getArguments().getSerializable("listPictures") == null ? new ArrayList<PictureBean>() : (List<PictureBean>) getArguments().getSerializable("listPictures");
        userId = getArguments().getString("userId");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform black no-title full-screen theme so the gallery covers the whole
        // screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery, container);
        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        photoDescription = (TextView) view.findViewById(R.id.photo_description);
        photoDescription.setVisibility(View.GONE);
        mContentView = view.findViewById(R.id.content);
        flReport = (FrameLayout) view.findViewById(R.id.fl_report);
        flReport.setVisibility(View.VISIBLE);
        // The adapter receives a Runnable so its pages can close this fragment.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        // Keeps one page on each side of the current one loaded.
        mViewPager.setOffscreenPageLimit(1);//set preLoad page
        // The indicator appears only for more than one picture; for example, starting at index 0
        // of 3 it shows "1/3".
        if (pictureBeans.size() > 1) {
            indicator.setText((index + 1) + "/" + pictureBeans.size());
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        //set description of current picture
        if (pictureBeans.get(index).getDesc() != null && !"".equals(pictureBeans.get(index).getDesc())) {
            photoDescription.setText(pictureBeans.get(index).getDesc());
            photoDescription.setVisibility(View.GONE);
        } else {
            photoDescription.setText("");
            photoDescription.setVisibility(View.GONE);
        }

        // The report button is hidden for pictures with from_local equal to 1. An adapter type of
        // 0 hides it as well, regardless of the first check.
        if (pictureBeans.get(index).getFrom_local() == 1) {
            flReport.setVisibility(View.GONE);
        } else {
            flReport.setVisibility(View.VISIBLE);
        }
        if (galleryFullScreenAdapter.getType(index) == 0){
            flReport.setVisibility(View.GONE);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPos in step with the visible page so the report menu acts on the
                // picture being viewed.
                currentPos = position;
                indicator.setText((position + 1) + "/" + pictureBeans.size());
                if (pictureBeans.get(position).getDesc() != null && !"".equals(pictureBeans.get(position).getDesc())) {
                    photoDescription.setText(pictureBeans.get(position).getDesc());
                    photoDescription.setVisibility(View.GONE);
                } else {
                    photoDescription.setText("");
                    photoDescription.setVisibility(View.GONE);
                }
                // The public listener is told the new page position on every page change, not only
                // when the dialog closes.
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(currentPos);
                }
                if (pictureBeans.get(position).getFrom_local() == 1) {
                    flReport.setVisibility(View.GONE);
                } else {
                    flReport.setVisibility(View.VISIBLE);
                }
                if (galleryFullScreenAdapter.getType(position) == 0){
                    flReport.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false in every case so the pager still receives the events and can
                // swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //记录上一次的x值
                        lastX = event.getX();
                        break;

                    case MotionEvent.ACTION_UP:

                        // Less than 10 px of horizontal travel counts as a tap and closes the
                        // gallery. For example, down at x=200 and up at 205 is a tap; up at 260 is
                        // a swipe.
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }

                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // The click position indexes reportArray directly, so the adapter's rows must be in the
        // same order as the string array.
        final String[] reportArray = getResources().getStringArray(R.array.sendImageReportOption);
        List<String> reportTypeList = Arrays.asList(reportArray);
        ReportSpinner2Adapter reportSpinnerAdapter = new ReportSpinner2Adapter(getContext(), reportTypeList);
        mReportPopWindow = new SpinnerPopWindow(getContext(), reportSpinnerAdapter, false, false);
        mReportPopWindow.setItemListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isReportingConcern) {
                    String sortType = reportArray[position];
                    // The cancel entry is recognised by comparing its text with the
                    // send_image_cancel string.
                    if (sortType.equals(getResources().getString(R.string.send_image_cancel))) {
                        mReportPopWindow.dismiss();
                    } else {
                        // Reports the picture at currentPos, i.e. the page visible when the option
                        // is chosen.
                        reportConcern(pictureBeans.get(currentPos).getPicture(), sortType);
                    }
                }
            }
        });
        mReportPopWindow.setContentWidth(0.8f);
        mReportPopWindow.setListViewDivide(ContextCompat.getDrawable(getContext(), R.drawable.bg_null));
        mReportPopWindow.setListViewDivideHeight(0);
        flReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportPopWindow.show();
            }
        });

        return view;
    }

    /**
     * reason must contain an underscore: only the piece after the first "_" is sent and compared.
     * For example, "x_Porn" sends "Porn". A reason without "_" throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void reportConcern(final String pictureUrl, final String reason) {

        // The confirmation alert is built up front but shown only on success.
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext())
                .builder()
                .setTitle(getContext().getString(R.string.Reported_common_words))
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getContext());
        // Casts the context to BaseActivity, so the host activity must extend it.
        final SnackTopPopup popup = new SnackTopPopup((BaseActivity) getContext(), getContext().getResources().getString(R.string.Reported_failed_tips));
        progressDialog.show();
        isReportingConcern = true;
        RestClient.report_message_photo(userId, pictureUrl, reason.split("_")[1])
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        isReportingConcern = false;
                        // Only these reason codes delete the reported image's message from local
                        // storage, using the message id of the picture at currentPos.
                        if ("Pron".equals(reason.split("_")[1]) || "Children Abuse".equals(reason.split("_")[1]) || "Porn".equals(reason.split("_")[1])) {
                                MessageDao messageDao = new MessageDao();
                                messageDao.deleteImageMsg(pictureBeans.get(currentPos).getMessageId());
                                messageDao.closeRealm();
                        }
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        Uri uri = Uri.parse(pictureUrl);
                        // Evicts the reported image from Fresco's bitmap memory cache so it is not
                        // shown again from memory.
                        boolean isInMemory = imagePipeline.isInBitmapMemoryCache(uri);
                        if (isInMemory) {
                            imagePipeline.evictFromCache(uri);
                        }
                        progressDialog.dismiss();
                        customAlertDialog.show();
                        // Closes the gallery after showing the confirmation, which is a separate
                        // dialog.
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        isReportingConcern = false;
                        progressDialog.dismiss();
                        // Network failure and server error are handled alike: the progress dialog
                        // closes and a top popup, anchored to the content view, reports the
                        // failure.
                        popup.showAsDropDown(mContentView);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        isReportingConcern = false;
                        progressDialog.dismiss();
                        popup.showAsDropDown(mContentView);
                    }
                });

    }

    /**
     * Callback for the position of the page just selected; set through the public
     * mOnDismissListener field.
     */
    public interface OnDismissListener {
        void onDismiss(int position);
    }

    public OnDismissListener mOnDismissListener;

    @Override
    public void dismiss() {
        super.dismiss();
        // Asks the VM to collect garbage after the full-screen images are released; the runtime
        // may ignore the request.
        System.gc();

    }
}
