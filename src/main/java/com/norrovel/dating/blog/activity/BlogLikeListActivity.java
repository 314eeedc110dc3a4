/*
 * Shows, one per row in a vertical list, the users who liked a blog post. The list arrives as a
 * serializable List in the starting intent under EXTRA_BLOG_LIKE_LIST. getExtraData copies that
 * list into likeList, and initUI hands likeList to a BlogLikeListAdapter. The rows therefore
 * depend on getExtraData having filled likeList before initUI runs.
 */
package com.norrovel.dating.blog.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.adapter.BlogLikeListAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Who liked a blog post: the voters that the opening page passes.
 */
@BindLayoutById(layoutId = "activity_blog_like_list")
public class BlogLikeListActivity extends ToolbarActivity {

    public static final String EXTRA_BLOG_ID = "blog_id";
    public static final String EXTRA_BLOG_LIKE_LIST = "blog_like_list";

    @BindViewById(id = "rvLikeList")
    private RecyclerView rvLikeList;

    /**
     * Created empty and final, so the adapter always gets a non-null list. It stays empty when the
     * intent carries no like list.
     */
    private final List<BlogLikeBean> likeList = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void getExtraData() {
        // Only the cast to List is checked at run time; the element type is unchecked. A missing
        // extra gives null, and likeList then stays empty.
        List<BlogLikeBean> list = (List<BlogLikeBean>) getIntent().getSerializableExtra(EXTRA_BLOG_LIKE_LIST);
        if (list != null) {
            likeList.addAll(list);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        setCenterTitle(R.string.Activity_like_list_title);
    }

    @Override
    protected void initUI() {
        rvLikeList.setLayoutManager(new LinearLayoutManager(this));
        rvLikeList.setAdapter(new BlogLikeListAdapter(this, likeList));
    }
}
