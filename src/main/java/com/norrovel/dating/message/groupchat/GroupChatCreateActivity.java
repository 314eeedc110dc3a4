/*
 * Shows a vertical list of user profile items in an XRecyclerView, with a progress view that
 * stands in for the list when it has no rows. initUI gives its own profile list to
 * GroupChatCreateAdapter, wires the list to a linear layout and to this activity as loading
 * listener, then starts a refresh. initTopBar sets the back icon and tints it while pressed, and
 * the back key finishes the activity.
 */
package com.norrovel.dating.message.groupchat;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;
import java.util.List;

@BindLayoutById(layoutId = "activity_groupchat_create")
public class GroupChatCreateActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {


    @BindViewById(id = "progressCombineView")
    private ProgressCombineView progressCombineView;

    @BindViewById(id = "message_mRecyclerView")
    public XRecyclerView recyclerView;

    @BindViewById(id = "create_btn")
    private TextView mCreateTextView;

    private GroupChatCreateAdapter mAdapter;

    private List<UserProfileItemBean> mListBean = new LinkedList<>();


    @Override
    protected void initUI() {
        mAdapter = new GroupChatCreateAdapter(this, mListBean);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The listener must be set before refresh() below, since XRecyclerView's refresh calls
        // back onRefresh on whatever listener it holds at that moment.
        recyclerView.setLoadingListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.refresh();
    }

    /**
     * Chooses the view by the adapter's item count: with 0 items the custom progress state shows
     * and the list is GONE, so no blank list is left on screen; with 1 or more the list is shown
     * and told to redraw all rows.
     */
    private void refresh(){
        if (mAdapter.getItemCount() == 0) {
            progressCombineView.showCustom();
            recyclerView.setVisibility(View.GONE);
        } else {
            progressCombineView.showContent();
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Listens on the toolbar's first child view, where the navigation icon is expected, to
        // change the icon's tint during a press.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // DOWN时候变浅
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        // Lifting the finger restores the normal theme colour over the icon's
                        // pixels, undoing the lighter tint set on ACTION_DOWN.
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs after the tint change.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of running the default back handling.
        finish();
    }
}
