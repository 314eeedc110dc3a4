/*
 * Supplies ViewPager pages from a PageInfo array, plus one extra text page at the end. Image pages
 * are recycled through a queue filled by destroyItem, while the text page is inflated anew each
 * time. Inflating a page that has no title switches the adapter into a dark styling for later text
 * pages.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.payment.bean.PageInfo;

import java.util.LinkedList;

public class PaymentPageAdapter extends PagerAdapter{

    /**
     * Pool of detached image-page views. instantiateItem reuses the oldest one first.
     */
    private LinkedList<View> mViews = new LinkedList<>();
    private PageInfo[] mPages;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Becomes true the first time a page with textTitle of 0 or less is freshly inflated, and it
     * never resets. It affects only text pages created after that point.
     */
    private boolean isSpecail = false;
    public PaymentPageAdapter(Context c, PageInfo[] pages){
        mPages = pages;
        mContext = c;
        mInflater = LayoutInflater.from(c);
    }
    @Override
    public int getCount() {
        // The last position is the text page: with three PageInfo entries the count is 4, and
        // position 3 shows the text page.
        return mPages.length + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        if(position == mPages.length){
            v = mInflater.inflate(R.layout.page_payment_text,null);
            // the tag keeps the text page out of the recycled views
            v.setTag("10000");
            container.addView(v);
            if(isSpecail){
                TextView title,content0,content1,content2;
                v.setBackgroundColor(Color.parseColor("#212121"));
                title = (TextView) v.findViewById(R.id.payment_page_text_title);
                content0 = (TextView) v.findViewById(R.id.payment_page_text_content0);
                content1 = (TextView) v.findViewById(R.id.payment_page_text_content1);
                content2 = (TextView) v.findViewById(R.id.payment_page_text_content2);
                title.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                content0.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                content1.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                content2.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            }

        }else {
            PageInfo p = mPages[position];
            // A pooled view is reused whatever layout it came from. Only the image, and for titled
            // pages the title and content, are rebound.
            if (mViews.size() > 0) {
                v = mViews.removeFirst();
            } else {
                // A positive textTitle is used as a string resource id. Zero or below selects the
                // gemini layout, which gets no title or content.
                if(p.textTitle > 0) {
                    v = mInflater.inflate(R.layout.page_payment, null);
                }else {
                    isSpecail = true;
                    v = mInflater.inflate(R.layout.page_payment_gemini, null);
                }
            }
            ImageView iv = (ImageView) v.findViewById(R.id.page_payment_imageview);
            iv.setImageResource(p.imageRes);
            if (p.textTitle > 0) {
                TextView title, content;
                title = (TextView) v.findViewById(R.id.payment_page_title);
                content = (TextView) v.findViewById(R.id.payment_page_content);
                title.setText(p.textTitle);
                content.setText(p.textContent);
            }
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        if(!"10000".equals(v.getTag())) {
            mViews.add(v);
        }
    }
}
