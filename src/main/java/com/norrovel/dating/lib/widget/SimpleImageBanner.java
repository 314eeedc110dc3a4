/*
 * Shows a banner of activity cards, each with a user avatar, a name, a "+N others" count and a
 * label for likes, favourites or visits, built from BannerBean items by onCreateItemView.
 * dispatchTouchEvent tracks the distance from the press point. An upward, mostly vertical drag
 * moves the banner through the BannerTouchListener as it goes. On release the banner is either
 * closed or reset, and the listener is told whether the gesture counted as a tap. Touch state
 * lives in fields shared by dispatchTouchEvent and BannerMove.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.BannerTouchListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class SimpleImageBanner extends BaseIndicatorBanner<SimpleImageBanner.BannerBean, SimpleImageBanner> {
    private long lastClickTime= 0;
    /**
     * Indexed by the TYPE_ constants, which must stay 0, 1 and 2 to match this order.
     */
    private int[] typeSrc={R.string.likes_you,R.string.faved_you,R.string.visits_you};
    private static int MOVE_NOMAL=-1;
    private static int MOVE_X_DO=0;
    private static int MOVE_Y_DO=1;
    private int MOVE_STATE=MOVE_NOMAL;
    private boolean canScroll;
    private BannerTouchListener banerlistener;
    public static final int TYPE_LIKES_YOU=0;
    public static final int TYPE_FAVED_YOU=1;
    public static final int TYPE_VISIT_YOU=2;
    @Override
    public void setOnItemClickL(BaseBanner.OnItemClickL onItemClickL) {
        // Passes the listener on only when more than 500 ms have passed since the last accepted
        // call; otherwise the call is ignored and the previously set listener stays in place.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            super.setOnItemClickL(onItemClickL);
        }
    }

    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public View onCreateItemView(int position) {
        View view = View.inflate(mContext, R.layout.layout_banner_item, null);
        TextView tv_count = (TextView) view.findViewById(R.id.count);
        TextView tv_type = (TextView) view.findViewById(R.id.type);
        TextView tv_name=(TextView) view.findViewById(R.id.name);
        SimpleDraweeView header = (SimpleDraweeView) view.findViewById(R.id.sdvHead);
        BannerBean bannerEntity = mDatas.get(position);
        tv_count.setVisibility(View.VISIBLE);
        tv_count.setText("+" + bannerEntity.getCount() + " others");

        if (TextUtils.isEmpty(bannerEntity.getHeadImg()) ||
                (!App.getUser_2().isGolden()&&getResources().getBoolean(R.bool.app_has_gold))) {
            header.setImageURI(Uri.parse("res://" + header.getContext().getPackageName() + "/" + R.drawable.main_avartar_failed));
        } else {
            PhotoLoader.setUserAvatar(header, "", bannerEntity.getHeadImg());
        }
        if(TextUtils.isEmpty(bannerEntity.getName())||
                (!App.getUser_2().isGolden()&&getResources().getBoolean(R.bool.app_has_gold))){
            tv_name.setText(getContext().getString(R.string.someone_new));
        }else{
            tv_name.setText(bannerEntity.getName());
        }
        // Types outside 0 to 2 leave the type text as the layout set it.
        switch (bannerEntity.getType()) {
            case TYPE_LIKES_YOU:
                tv_type.setText(getContext().getString(typeSrc[TYPE_LIKES_YOU]));
                break;
            case TYPE_FAVED_YOU:
                tv_type.setText(getContext().getString(typeSrc[TYPE_FAVED_YOU]));
                break;
            case TYPE_VISIT_YOU:
                tv_type.setText(getContext().getString(typeSrc[TYPE_VISIT_YOU]));
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing SimpleImageBanner to be
     * created.
     */
    public class BannerBean {
        private int count;
        private int type;
        private String headImg;
        private String name;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * The press point, the last Y at which a vertical move was reported, and the current absolute
     * distances from the press point.
     */
    float lastX = 0, lastY = 0;
    float previousY = 0;
    float move_sizeX = 0, move_sizeY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN records the press point; the distances from the previous gesture are kept
        // until the first move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            MOVE_STATE=MOVE_NOMAL;
            Log.e("--------------", "down_banner " + move_sizeY);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves are handled entirely by BannerMove, whose result is returned here.
            return BannerMove(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.e("--------------", "moveX：" + move_sizeX + ",   moveY:" + move_sizeY);
            // On release, an upward drag closes the banner when the vertical distance beats the
            // horizontal one and exceeds 35 dp; any other release calls moveBanner(0) to put it
            // back. The gesture counts as a tap only if both distances are 5 px or less.
            if (banerlistener != null) {
                if (lastY > ev.getY() && move_sizeY > move_sizeX
                        && move_sizeY > ScreenUtils.dip2px(mContext, 35) && ev.getY() < lastY) {
                    banerlistener.onCloseBanner();
                    Log.e("--------------", "close_banner");
                } else {
                    banerlistener.moveBanner(0);
                    Log.e("--------------", "reset_banner");
                }
                if (move_sizeX <= 5&&move_sizeY<=5) {
                    banerlistener.setClickable(true);
                } else {
                    banerlistener.setClickable(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean BannerMove(MotionEvent ev) {
        boolean jump = true;
        float thisY = ev.getY();
        float thisX = ev.getX();
        move_sizeX = Math.abs(lastX - thisX);
        move_sizeY = Math.abs(lastY - thisY);
        // Leftward, mostly horizontal drags reach the base banner: directly when canScroll is
        // true, otherwise through the call at the end.
        if (move_sizeX > move_sizeY && lastX > thisX) {
            if (canScroll) {
                Log.e("--------------", "x_move_banner " + move_sizeY);
                return super.dispatchTouchEvent(ev);
            }
        } else if (move_sizeY > move_sizeX && lastY > thisY) {
            if (banerlistener != null) {
                if (Math.abs(thisY - previousY) > 20) {
                    MOVE_STATE=MOVE_Y_DO;
                    previousY = thisY;
                    banerlistener.moveBanner(move_sizeY);
                    Log.e("--------------", "y_move_banner " + move_sizeY);
                    return jump;
                }
            }
        } else if (lastX <= thisX) {
            move_sizeX = 0;
            return jump;
        } else if (lastY <= thisY) {
            move_sizeY = 0;
        }
        // The remaining cases, including vertical moves under the 20 px step, go to the base
        // banner.
        jump=super.dispatchTouchEvent(ev);
        return jump;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnTouchTopListenter(BannerTouchListener listener) {
        this.banerlistener = listener;
    }
}
