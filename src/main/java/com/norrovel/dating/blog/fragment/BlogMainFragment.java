package com.norrovel.dating.blog.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.activity.BlogPublishActivity;
import com.norrovel.dating.blog.dialog.BlogDescDialog;
import com.norrovel.dating.blog.event.BlogMenu;
import com.norrovel.dating.blog.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.adapter.FilterSpinnerAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ChangeBlogStateEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Container fragment for the blog section. A title spinner picks the blog list type,
 * and the matching page is shown in the blog container. Also listens for BlogMenu
 * events on the EventBus.
 */
public class BlogMainFragment extends BaseFragment implements  FragmentPageConfig, IntentExtraDataKeyConfig {

    public static final float SUBMENU_WIDTH = 200;
	protected TextView mCustomTitle;
	protected View mToolBarFrame;
    protected Toolbar mToolbar;

	// the last selected option view in the blog type spinner
    private View lastBlogTypeOptionView;

    // the type of the blog list being displayed
    private MainMenuItemEnum blogMenuItem = MainMenuItemEnum.BLOG_ALL;

    private SpinnerPopWindow mBlogTypeOptionPopWindow;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_blog_container, container,
				false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// The hosting activity must be a ToolbarActivity, or this cast throws. mToolbar has to be
		// set before openBlog, because setTitle writes to it.
		mToolbar = ((ToolbarActivity) mActivity).getToolBar();
		// mCustomTitle and mToolBarFrame must already be bound when this method runs.
		mCustomTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBlogTypeOptionPopWindow.show();
                // Only BLOG_ALL calls pickFirst when the popup opens; other types leave the popup
                // as it was.
                switch (blogMenuItem) {
                    case BLOG_ALL:
                        mBlogTypeOptionPopWindow.pickFirst();
                        break;
                }
			}
		});

        // Set the toolbar for if the setToolBar method is overridden
        setToolBar();

		initTitleBar();
		openBlog();
        // This registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    // Set the toolbar
	public void setToolBar() {}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again goes through setTitle, which makes the toolbar frame visible
		// and rebuilds the menu. Hiding it removes the frame and rebuilds the menu without it.
		if (!hidden) {
			setTitle(blogMenuItem);
		} else {
			mToolBarFrame.setVisibility(View.GONE);
			getActivity().invalidateOptionsMenu();
		}
	}

	private void initTitleBar() {
		String[] blogSortTypeArry = getResources().getStringArray(
				R.array.blogTypeOption);
		FilterSpinnerAdapter adapter = new FilterSpinnerAdapter(getActivity(),
				Arrays.asList(blogSortTypeArry));
		mBlogTypeOptionPopWindow = new SpinnerPopWindow(mActivity, adapter, false);
		mBlogTypeOptionPopWindow.setItemListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only one option view stays highlighted: the previous one is cleared before the
                // clicked one is marked and remembered.
                if (lastBlogTypeOptionView != null) {
                    lastBlogTypeOptionView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                view.setBackgroundColor(getResources().getColor(R.color.filter_spinner_item_selected));
                lastBlogTypeOptionView = view;
				// Each entry in blogTypeOption must contain an underscore; only the text between
				// the first and second underscore is shown and compared, so "a_b_c" yields "b",
				// and an entry without one throws ArrayIndexOutOfBoundsException.
				String sortType = blogSortTypeArry[position].split("_")[1];
                mCustomTitle.setText(sortType);

                // This keeps the previous type so the reload check below can compare against it.
                MainMenuItemEnum lastMenuItem = blogMenuItem;
                // The type is found by matching that label against the same part of each menu
                // string. If nothing matches, blogMenuItem keeps its old value and no page is
                // opened.
                if (sortType.equals(mResources.getString(R.string.blog_menu_all).split("_")[1])) {
                    blogMenuItem = MainMenuItemEnum.BLOG_ALL;
                } else if (sortType.equals(mResources.getString(R.string.blog_menu_recommend).split("_")[1])) {
                    blogMenuItem = MainMenuItemEnum.BLOG_RECOMMEND;
                } else if (sortType.equals(getString(R.string.blog_menu_my_blogs).split("_")[1])) {
                    blogMenuItem = MainMenuItemEnum.BLOG_MY_BLOG;
                } else if (sortType.equals(getString(R.string.blog_menu_comments).split("_")[1])) {
                    blogMenuItem = MainMenuItemEnum.BLOG_COMMENTS;
                } else if (sortType.equals(getString(R.string.blog_menu_active).split("_")[1])) {
                    blogMenuItem = MainMenuItemEnum.BLOG_MOST_ACTIVIE_POSTS;
                } else if (sortType.equals(getString(R.string.blog_menu_recent).split("_")[1])) {
                    blogMenuItem = MainMenuItemEnum.BLOG_MOST_RECENT_POSTS;
                }
                // Picking the type already shown leaves the current page in place. Only a real
                // change reloads the container.
                if (lastMenuItem != blogMenuItem) {
                    openBlog();
                }
			}
		});
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that items from other fragments do not pile up with the
		// blog list menu.
		menu.clear();
		inflater.inflate(R.menu.menu_blog_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

    /**
     * The action listener that gets activated when an action item is clicked on the toolbar
     * @param item The action item from the toolbar
     * @return true for fast repeated clicks and the add action, otherwise the result of the super call
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A fast repeated click is treated as handled, so neither the add action nor the super
		// call runs.
		if (Utils.isFastClick()) {
			return true;
		} else {
            int id = item.getItemId();
            if (id == R.id.action_blog_add) {
                doAddBlogAction();
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
	}

    /** Show the page in the blog container that matches the current blog menu item.
     */
	private void openBlog() {
		setTitle(blogMenuItem);
        switch (blogMenuItem) {
            case BLOG_ALL:
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
            case BLOG_MOST_RECENT_POSTS:
                Bundle bundle = new Bundle();
                // Only the list types pass their enum to the "Blog" page; the MyBlog and
                // BlogComment pages get no arguments.
                bundle.putSerializable("extra_blog_state", blogMenuItem);
                gotoPage(true, R.id.blog_container, "Blog", bundle, null);
                // The state change is posted only for list types, and only after the page switch
                // has been requested.
                EventBus.getDefault().post(new ChangeBlogStateEvent(blogMenuItem));
                break;
            case BLOG_MY_BLOG:
                gotoPage(true, R.id.blog_container, "MyBlog", null, null);
                break;
            case BLOG_COMMENTS:
                gotoPage(true, R.id.blog_container, "BlogComment", null, null);
                break;
        }
	}

    /**
     * A BlogMenu event has been received on the event bus; open the blog page it selects.
     *
     * @param blogMenu the event carrying the selected blog menu item
     */
	@Subscribe
	public void open(BlogMenu blogMenu) {
		// The field is set before openBlog because openBlog reads it. Unlike a spinner pick, this
		// path reloads the page even when the type is unchanged.
		blogMenuItem = blogMenu.blogItem;
		openBlog();
		setTitle(blogMenu.blogItem);
	}

    /**
     * The action that changes the title at the top of the screen using the given menuItem enum
     * @param menuItem The menu item to set the title for
     */
	public void setTitle(MainMenuItemEnum menuItem) {
		// The custom title starts out hidden, so any enum value not listed below leaves it hidden
		// and the toolbar title unchanged.
		mCustomTitle.setVisibility(View.GONE);
		mToolBarFrame.setVisibility(View.VISIBLE);
        switch (menuItem) {
            case BLOG_ALL:
                mToolbar.setTitle("");
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.setText(mResources.getString(R.string.blog_menu_all)
                        .split("_")[1]);
                break;
            case BLOG_RECOMMEND:
                mToolbar.setTitle("");
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.setText(mResources.getString(R.string.blog_menu_recommend)
                        .split("_")[1]);
                break;
            case BLOG_MOST_ACTIVIE_POSTS:
                mToolbar.setTitle("");
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.setText(mResources.getString(R.string.blog_menu_active)
                        .split("_")[1]);
                break;
            case BLOG_MOST_RECENT_POSTS:
                mToolbar.setTitle("");
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.setText(mResources.getString(R.string.blog_menu_recent)
                        .split("_")[1]);
                break;
            case BLOG_MY_BLOG:
                mToolbar.setTitle("");
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.setText(mResources.getString(R.string.blog_menu_my_blogs)
                        .split("_")[1]);
                break;
            case BLOG_COMMENTS:
                mToolbar.setTitle("");
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.setText(mResources.getString(R.string.blog_menu_comments)
                        .split("_")[1]);
                break;
            // BLOG shows the same label as BLOG_ALL.
            case BLOG:
                mToolbar.setTitle("");
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.setText(mResources.getString(R.string.blog_menu_all)
                        .split("_")[1]);
                break;
        }
        mActivity.invalidateOptionsMenu();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    /**
     * The action listener for the add button click.  This will first check if the user
     * already has a blog theme.  If so it will open the publish screen, otherwise it will
     * show the dialog to collect the blog description information and open the publish
     * screen once a title and description are set
     */
    private void doAddBlogAction() {
        if(getUser().isBlogHasTheme()){
            ActivityUtils.getInstance().switchActivity(mContext, BlogPublishActivity.class);
        }else {
            BlogDescDialog dialog = new BlogDescDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Any way of cancelling the dialog reaches here. The publish screen opens only
                    // if both the blog title and the description are non-null by then.
                    if(BlogBaseInfoManager.getBlogInfo().getBlog_title() != null
                            && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null)  {
                        ActivityUtils.getInstance().switchActivity(mContext, BlogPublishActivity.class);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // The fragment is unregistered before super.onDestroy so it stops receiving BlogMenu
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
