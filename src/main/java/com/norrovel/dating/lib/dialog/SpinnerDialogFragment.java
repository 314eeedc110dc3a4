/*
 * Bottom-anchored single-choice list of MustacheBean key/value items, shown as a DialogFragment. A
 * Builder copies the title, items, selected key and listener onto a new fragment through setters.
 * onCreateDialog inflates the layout, fills a RecyclerView through ItemAdapter and scrolls to the
 * selected key, and onStart then sizes the window at the screen bottom. Tapping a row records its
 * key as the selection, calls ItemSelected and dismisses the fragment shortly after. Every
 * dismissal is forwarded to the optional onDismissListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SpinnerDialogFragment extends DialogFragment {
    RelativeLayout mActionBar;
    TextView mTextView, mBack, mDone;
    String title;
    RecyclerView listview;
    boolean notitle = false;
    private ItemSelected itemSelected;
    MustacheBean[] mListBean;
    ItemAdapter mAdapter;
    /**
     * Key of the selected item. It is matched against MustacheBean.getKey for the first scroll
     * position and to decide which row shows the check mark.
     */
    private String value;//当前选中项
    private boolean cancelOnTouchOutSide;
    /**
     * Assigned in onCreateDialog and measured in onStart, which runs afterwards.
     */
    private ViewGroup  lnlContent;//根布局
    private onDismissListener onDismissListener;

    public void setOnDismissListener(SpinnerDialogFragment.onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setItemSelected(ItemSelected itemSelected) {
        this.itemSelected = itemSelected;
    }

    public void setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
        this.cancelOnTouchOutSide = cancelOnTouchOutSide;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int mWidth ;
                // Width is the full screen; height is capped at two thirds of the screen.
                mWidth = ScreenUtils.getScreenWidth(getContext());
            int mHeight ;
                mHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;
            int acHeight = mHeight;
            // mListBean is not null here because onCreateDialog, which runs first, turns null into
            // an empty array. With at most 10 items the content is measured unconstrained and the
            // window shrinks to it when it is shorter than the cap; more items always get the cap.
            // Example: a screen height of 1920 gives a cap of 1280, so 4 items measuring 600 give
            // a window 600 high, while 12 items give 1280.
            if (mListBean.length <= 10) {
                lnlContent.measure(0, 0);
                int rHeight = lnlContent.getMeasuredHeight();
                if (rHeight >= mHeight) {
                    acHeight = mHeight;
                } else {
                    acHeight = rHeight;
                }
            }
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(mWidth, acHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Builds its own Dialog with the mustache style; the dialog returned by super is not used.
        final Dialog mDialog = new Dialog(getActivity(), R.style.AppTheme_MustacheDialog);
        mDialog.setContentView(R.layout.spinner_dialog);
        //背景半透明变暗
        final WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Dims the activity behind it by half while the dialog itself stays fully opaque.
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mTextView = (TextView) mDialog.findViewById(R.id.tvTitle);
        mTextView.setText(title);
        mBack = (TextView) mDialog.findViewById(R.id.ibBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only dismisses; ItemSelected is not called.
                dismiss();
            }
        });
        mDone = (TextView) mDialog.findViewById(R.id.ibDone);
        // The done button is hidden because tapping a row commits the choice.
        mDone.setVisibility(View.GONE);
        listview = (RecyclerView) mDialog.findViewById(R.id.spinner_dialog_listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(mLayoutManager);
        // An unset list becomes empty so that the adapter and onStart can read its length.
        if (mListBean == null) {
            mListBean = new MustacheBean[0];
        }
        mAdapter = new ItemAdapter(mListBean);
        listview.setAdapter(mAdapter);
        mDialog.setCanceledOnTouchOutside(true);//点击外部区域关闭

        lnlContent = (ViewGroup) mDialog.findViewById(R.id.select_list_dialog_view_main);
        // Scrolls to the first item whose key equals value. position stays 0 when nothing matches,
        // including when value is null.
        int position = 0;
        for (int i = 0; i < mListBean.length; i++) {
            if (mListBean[i].getKey().equals(value)) {
                position = i;
                break;
            }
        }
        listview.scrollToPosition(position);
        return mDialog;
    }

    /**
     * 设置 dialog 标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoTitle(boolean b) {
        notitle = b;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Must be called before the dialog is created; the adapter is given this same array.
     */
    public void setData(MustacheBean[] objs) {
        this.mListBean = objs;
    }

    public void setSelectItem(String s) {
        this.value = s;
    }


    public interface ItemSelected {
        void onItemClick(MustacheBean item);
    }

    /**
     * Collects the options and applies them all in create, so nothing reaches a fragment until
     * create or show is called.
     */
    public static class Builder {
        private FragmentManager fragmentManager;
        private boolean noTitle = false;
        private String title;
        private MustacheBean[] mListBean;
        private ItemSelected itemSelected;
        private String value;//选中项
        private boolean cancelOnTouchOutSide = false;


        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoTitle(boolean title) {
            this.noTitle = title;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }


        public Builder setData(MustacheBean[] obj) {
            this.mListBean = obj;
            return this;
        }

        public Builder setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
            this.cancelOnTouchOutSide = cancelOnTouchOutSide;
            return this;
        }

        public Builder setItemSelected(ItemSelected itemSelected) {
            this.itemSelected = itemSelected;
            return this;
        }

        public SpinnerDialogFragment create() {
            SpinnerDialogFragment dialog = new SpinnerDialogFragment();
            dialog.setTitle(title);
            dialog.setNoTitle(noTitle);
            dialog.setData(mListBean);
            dialog.setItemSelected(itemSelected);
            dialog.setSelectItem(value);
            dialog.setCancelOnTouchOutSide(cancelOnTouchOutSide);
            return dialog;
        }

        public SpinnerDialogFragment show() {
            SpinnerDialogFragment dialog = create();
            // The tag is the simple class name, so every spinner shown this way shares it.
            dialog.show(fragmentManager, SpinnerDialogFragment.class.getSimpleName());
            return dialog;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after the fragment's own dismiss handling, whether the close came from
        // a row tap, the back button, the back key or an outside touch.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public interface onDismissListener {
        void onDismiss();
    }

    /**
     * Reads and writes the fragment's value field through SpinnerDialogFragment.this, so a tap
     * changes the selection that every row checks when it is bound again.
     */
    public class ItemAdapter extends RecyclerView.Adapter {

        MustacheBean[] mListBean;

        public ItemAdapter(MustacheBean[] mListBean) {
            this.mListBean = mListBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_choose_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final MustacheBean mData = mListBean[position];
            viewHolder.mItemText.setText(mData.getValue());
            // A null key never matches, so a row without a key never shows the check mark.
            if (mData.getKey()!=null&&mData.getKey().equals(SpinnerDialogFragment.this.value)) {
                viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                viewHolder.mSelectImg.setSelected(true);
            } else {
                // INVISIBLE keeps the space of the check mark, so unchecked rows keep the same
                // layout as checked ones.
                viewHolder.mSelectImg.setVisibility(View.INVISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//选中状态点击自己
                    // Order: record the key, mark this row, rebind every row so the old check
                    // clears, notify itemSelected, then dismiss 100 ms later through a Handler on
                    // this thread's looper. itemSelected is called without a null check, so it has
                    // to be set.
                    SpinnerDialogFragment.this.setSelectItem(mListBean[position].getKey());
                    viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                    viewHolder.mSelectImg.setSelected(true);
                    notifyDataSetChanged();
                    itemSelected.onItemClick(mListBean[position]);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // dismissAllowingStateLoss does not throw if the host's state was
                            // saved during the delay.
                            dismissAllowingStateLoss();
                        }
                    }, 100);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the plain positions.
            return position;
        }

        @Override
        public int getItemCount() {
            return mListBean.length;
        }

        /**
         * itemView here is the ViewGroup bound from linearlayout_choose_item and hides
         * RecyclerView.ViewHolder's itemView field, so the click listener in onBindViewHolder is
         * set on that inner layout.
         */
        class ItemViewHolder extends RecycleBaseViewHolder {
            @BindViewById(id = "multiple_choose_item_text")
            TextView mItemText;
            @BindViewById(id = "multiple_choose_item_selected_img")
            ImageView mSelectImg;
            @BindViewById(id = "linearlayout_choose_item")
            ViewGroup itemView;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
