package com.norrovel.dating.letsmeet.adapter;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.LetsMeetChangeTabEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.List;

/**
 * The members I liked (and who liked me): the rows of the matches, with the time of the like; for a free member
 * that others like (hasCard), every 30 rows a card leads to the "who likes you" tab.
 */
public class LetsmeetLastRoundAdapter extends LetsmeetMatchesAdapter {
    private boolean hasCard;

    public LetsmeetLastRoundAdapter(Context context, List<UserProfileItemBean> listBean, boolean hasCard) {
        super(context, listBean);
        this.hasCard = hasCard;
    }

    @Override
    protected CharSequence getTimeText(UserProfileItemBean data) {
        // Shows the added date as given, not as a relative time.
        return data.getAdded_date();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Cards fall on positions 2, 32, 62 and so on, where (position - 2) % 30 is 0; for
        // positions 0 and 1 it is negative. A card needs more than 3 rows. The parent's bind hides
        // the card first, so a reused row never keeps it.
        if (hasCard && mListBean.size() > 3 && (position - 2) % 30 == 0) {
            holder.mMoreLikes.setVisibility(View.VISIBLE);
            holder.mMoreLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.post(new LetsMeetChangeTabEvent(0));
                }
            });
        }
    }
}
