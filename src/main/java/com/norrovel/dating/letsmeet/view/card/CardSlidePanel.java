/*
 * Shows a stack of full-size card views built from a list of game beans, and moves an index
 * through them as the user throws cards away by drag or button. viewList and dataList share
 * indexes with current, the top card still in play. Thrown cards stay as children but are animated
 * off and set GONE. Touch goes first to onInterceptTouchEvent, which claims a mostly horizontal
 * move past the touch slop. onTouchEvent then moves and rotates the top card, and on release
 * throws it, snaps it back or reports a tap. Flags set from outside gate these paths.
 */
package com.norrovel.dating.letsmeet.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameBean;
import com.norrovel.dating.lib.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Let's Meet card stack: one CardItemView per item, item 0 on top. Drag the top card left
 * (pass, type 0) or right (like, type 1) past a third of the width, or use vanishOnBtnClick(type);
 * the listener hears onCardVanish(index, type) and onShow(next index). A tap is onItemClick.
 * The pass and like buttons (card_left_btn, card_right_btn) are found beside the panel.
 */
public class CardSlidePanel extends FrameLayout {
    /**
     * Card views in data order, index i showing dataList item i; children are added in reverse so
     * index 0 is the topmost child.
     */
    private final List<CardItemView> viewList = new ArrayList<>();
    private final List<LetsMeetGameBean> dataList = new ArrayList<>();
    private CardSwitchListener cardSwitchListener;
    /**
     * Index of the top card still in play; cards below it were thrown away. It equals
     * viewList.size() once the stack is empty, so getViewListSize then gives 0.
     */
    private int current;
    private boolean canNotSlide;
    private boolean trueAction = true;
    private boolean newComer;
    private boolean needOpenProfile;
    private boolean buttonVisible = true;
    private float downX;
    private float downY;
    /**
     * Set once a horizontal drag is claimed; shared by both touch methods and reset on release.
     */
    private boolean dragging;
    private final int touchSlop;
    private View leftBtn;
    private View rightBtn;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void fillData(List<LetsMeetGameBean> data) {
        // Old children and lists are dropped and current reset, so a refill starts a fresh stack
        // at item 0.
        removeAllViews();
        viewList.clear();
        dataList.clear();
        dataList.addAll(data);
        current = 0;
        // the first item must be the top (last added) child
        for (int i = data.size() - 1; i >= 0; i--) {
            CardItemView card = new CardItemView(getContext());
            card.fillData(data.get(i));
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Inserting at 0 while walking backwards keeps viewList in data order: for three items
            // the adds go 2, 1, 0 and viewList ends as [0, 1, 2].
            viewList.add(0, card);
        }
        // Only a listener that is already set hears this; setCardSwitchListener reports the top
        // card to a later one.
        if (cardSwitchListener != null && !data.isEmpty()) {
            cardSwitchListener.onShow(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The buttons are looked up in the parent's view tree, so the panel must sit in a parent
        // holding card_left_btn and card_right_btn, or the setOnClickListener calls throw on null.
        View parent = (View) getParent();
        leftBtn = parent.findViewById(R.id.card_left_btn);
        rightBtn = parent.findViewById(R.id.card_right_btn);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button is a pass (0) and any other clicked view a like (1); a like is
                // refused while needOpenProfile is set.
                int type = v == leftBtn ? 0 : 1;
                if (mayTake(type)) {
                    vanishOnBtnClick(type);
                }
            }
        };
        leftBtn.setOnClickListener(click);
        rightBtn.setOnClickListener(click);
        // Reapplies a visibility that was set before the buttons were found.
        setButtonVisiable(buttonVisible);
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        cardSwitchListener = listener;
        // A listener set late still hears which card is on top, unless no card remains.
        if (listener != null && current < dataList.size()) {
            listener.onShow(current);
        }
    }

    /** Cards left in the stack. */
    public int getViewListSize() {
        // For example, 5 cards with 2 thrown gives 3.
        return viewList.size() - current;
    }

    public LetsMeetGameBean getCurrentCardUserProfileItemBean() {
        // A card must remain: with current equal to the size, List.get throws
        // IndexOutOfBoundsException.
        return dataList.get(current);
    }

    public void setCanNotSlide(boolean canNotSlide) {
        this.canNotSlide = canNotSlide;
    }

    /** Whether the pass/like buttons really act on the top card. */
    public void setTrueAction(boolean trueAction) {
        this.trueAction = trueAction;
    }

    /** The first pass of a new player is told to the page (LetsmeetIsfirstlikeEvent). */
    public void setNewComer(boolean newComer) {
        this.newComer = newComer;
    }

    /** While the profile is hidden, likes are not taken. */
    public void setNeedOpenProfile(boolean needOpenProfile) {
        this.needOpenProfile = needOpenProfile;
    }

    /** Shows or hides the pass/like buttons and the marks of the cards. */
    public void setButtonVisiable(boolean visible) {
        buttonVisible = visible;
        if (leftBtn != null) {
            leftBtn.setVisibility(visible ? VISIBLE : GONE);
            rightBtn.setVisibility(visible ? VISIBLE : GONE);
        }
        // Every card's pass and like marks are reset to GONE whatever visible is; onTouchEvent
        // shows them during a drag only when buttonVisible.
        for (CardItemView card : viewList) {
            card.leftPassView.setVisibility(GONE);
            card.rightPassView.setVisibility(GONE);
        }
    }

    /** Throws the top card away as a pass (0) or like (1). */
    public void vanishOnBtnClick(int type) {
        // Ignored when button actions are off or no card is left.
        if (!trueAction || current >= viewList.size()) {
            return;
        }
        vanish(type);
    }

    private boolean mayTake(int type) {
        return !(type == 1 && needOpenProfile);
    }

    private void vanish(final int type) {
        // The index is taken and current moved on before the animation, so later touches and
        // clicks already act on the next card while this one flies off.
        final int index = current;
        final CardItemView card = viewList.get(index);
        current++;
        // Only a pass clears newComer, so the event is posted at most once per setNewComer(true).
        if (type == 0 && newComer) {
            newComer = false;
            EventUtils.post(new LetsmeetIsfirstlikeEvent(false));
        }
        // The card travels 1.5 widths to the side, out of view, turning 20 degrees over 250 ms. It
        // is then set GONE so it no longer draws, but it stays a child.
        card.animate().translationX((type == 0 ? -1.5f : 1.5f) * getWidth()).rotation(type == 0 ? -20 : 20)
                .setDuration(250).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        card.setVisibility(GONE);
                    }
                }).start();
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, type);
            // onShow for the next card only if one remains; after the last card only onCardVanish
            // is called.
            if (current < dataList.size()) {
                cardSwitchListener.onShow(current);
            }
        }
    }

    private CardItemView topCard() {
        return current < viewList.size() ? viewList.get(current) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // A drag is claimed only if sliding is allowed, a card remains, and the horizontal
                // move passes the slop and beats the vertical one. With a slop of 16, dx 30 and dy
                // 10 claims it, while dx 30 and dy 40 leaves it to the parent.
                if (!canNotSlide && topCard() != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    // Keeps a scrolling parent from taking the gesture once the panel owns it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within the slop on both axes counts as a tap on the top card's header
                // view.
                if (!dragging && topCard() != null && Math.abs(ev.getRawX() - downX) < touchSlop
                        && Math.abs(ev.getRawY() - downY) < touchSlop && cardSwitchListener != null) {
                    cardSwitchListener.onItemClick(topCard().mHeaderView, current);
                }
                break;
        }
        // Returning true takes the rest of the gesture from the children, so onTouchEvent receives
        // the following moves.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CardItemView card = topCard();
        // An empty stack takes no touches.
        if (card == null) {
            return false;
        }
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // With sliding off, or before the slop is passed, moves are consumed but the card
                // stays put.
                if (canNotSlide || (!dragging && Math.abs(dx) <= touchSlop)) {
                    return true;
                }
                dragging = true;
                card.setTranslationX(dx);
                // Rotation grows with the drag: a drag of half the width turns the card 7.5
                // degrees.
                card.setRotation(dx / getWidth() * 15);
                if (buttonVisible) {
                    card.leftPassView.setVisibility(dx < 0 ? VISIBLE : GONE);
                    card.rightPassView.setVisibility(dx > 0 ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                card.leftPassView.setVisibility(GONE);
                card.rightPassView.setVisibility(GONE);
                // A dx of exactly 0 counts as a like.
                int type = dx < 0 ? 0 : 1;
                // A refused like or a drag shorter than a third of the width animates the card
                // back over 200 ms.
                if (dragging && Math.abs(dx) > getWidth() / 3f && mayTake(type)) {
                    vanish(type);
                } else if (dragging) {
                    card.animate().translationX(0).rotation(0).setDuration(200).start();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && cardSwitchListener != null) {
                    cardSwitchListener.onItemClick(card.mHeaderView, current);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int type);

        void onItemClick(View cardImageView, int index);
    }
}
