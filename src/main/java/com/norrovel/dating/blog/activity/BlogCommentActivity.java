/*
 * Hosts BlogCommentsFragment in flBlogComment, built from the launching intent's comment type and
 * refresh flag. Without extras it defaults to the normal type with refresh on.
 */
package com.norrovel.dating.blog.activity;

import android.os.Bundle;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.fragment.BlogCommentsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * The comments on my blogs (all, or only the new ones): shows BlogCommentsFragment with the extras it is opened with.
 */
@BindLayoutById(layoutId = "activity_blog_comment")
public class BlogCommentActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        super.initTopBar();
        setCenterTitle(R.string.blog_comment_title);
    }

    @Override
    protected void initUI() {
        // After a recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the container is empty; otherwise two would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.flBlogComment) == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            BlogCommentsFragment fragment = BlogCommentsFragment.newInstance(
                    extras.getInt(BlogCommentsFragment.EXTRA_COMMENT_TYPE, BlogCommentsFragment.COMMENT_TYPE_NORMAL),
                    extras.getBoolean(BlogCommentsFragment.EXTRA_IS_REFRESH_ENABLE, true));
            getSupportFragmentManager().beginTransaction().add(R.id.flBlogComment, fragment).commit();
        }
    }
}
