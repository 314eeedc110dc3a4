/*
 * Payment screen that inflates its layout, binds views by id string and shows a four-page pager
 * with indicator dots. It fills a header text by one of three config-chosen paths and builds a
 * vertical item list. Item data may arrive through setItemList before or after the view exists: it
 * is kept in mData and pushed to the adapter once there is one. The register-count request is held
 * in call, so onDestroy can cancel it.
 */
package com.norrovel.dating.payment.fragment.aries;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.adapt.PaymentItemAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesItemDecoration;
import com.norrovel.dating.payment.bean.ItemInfo;
import com.norrovel.dating.payment.bean.PageInfo;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFramementAries extends BasePaymentFragment {

    /**
     * This and the other bound fields are filled by the inject call in viewCreated, matched by id
     * string, and are null until then.
     */
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;

    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;

    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;

    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;

    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;

    /**
     * Created in viewCreated; setItemList checks it for null, because it may run earlier.
     */
    private PaymentItemAdapter mItemAdapter;

    /**
     * Last list passed to setItemList, kept so an adapter built later in viewCreated starts with
     * it.
     */
    private List<ItemInfo> mData;

    /**
     * Pending register-count request; it is only set when viewCreated took the fetch branch.
     */
    private Call call;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the attach flag has no effect, so the inflated layout root is returned
        // unattached.
        return inflater.inflate(R.layout.fragment_payment_aries, null, true);
    }

    @Override
    public void onDestroy() {
        if(call!=null) {
            call.cancel();
        }
        super.onDestroy();
    }
    /**
     * Fetches the member count and writes it into the header text. onFailure does nothing, so on
     * error the text stays as the layout set it.
     */
    private void requestRegisterCount(){

        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                // The response may arrive after the fragment is detached, and getString and
                // getResources need an attached fragment.
                if (getContext()==null){
                    return;
                }

                JSONObject result = response.body();
                if (result!=null){
                    // Expects a body shaped like {"res":{"members_count":...}}. A missing body or
                    // res skips the update.
                    JSONObject res = result.getJSONObject("res");
                    if (res!=null){
                        String members_count = res.getString("members_count");
                        // The format string takes two arguments: the count, then the
                        // business-years string.
                        mYearTextView.setText(String.format(getString(R.string.payment_note_with_count), members_count,getResources().getString(R.string.payment_business_years)));
                    }

                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Makes the inherited content view fill its parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(lp);
        // Must run before any bound field is used below.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        PageInfo messageInfo = new PageInfo(R.drawable.message, R.string.payment_page_message_title, R.string.payment_page_message_content);
        PageInfo favedmeInfo = new PageInfo(R.drawable.faved_me, R.string.payment_page_favedme_title, R.string.payment_page_favedme_content);
        PageInfo sparkInfo = new PageInfo(R.drawable.more_rounds_of_spark, R.string.payment_page_spark_title, R.string.payment_page_spark_content);
        PageInfo searchInfo = new PageInfo(R.drawable.advanced_search, R.string.payment_page_search_title, R.string.payment_page_search_content);

        PageInfo[] logos = {messageInfo, favedmeInfo, sparkInfo, searchInfo};
        PaymentPageAdapter adapt = new PaymentPageAdapter(getContext(), logos);
        // Registers this fragment so onPageSelected in the base class moves the lit dot.
        this.mPaymentPager.addOnPageChangeListener(this);
        this.mPaymentPager.setAdapter(adapt);

        // With four pages this creates five dots, with the first one enabled.
        generateDot(logos.length + 1);

        // Header text follows config flags in priority order: a register count, then a fixed tip,
        // else no header, in which case the list gets a 40dp top margin instead.
        if (getResources().getBoolean(R.bool.is_need_request_register_count)){

            // PaymentFramementGemini writes this key after a successful fetch. A missing or empty
            // value falls through to a network request.
            String register_count_cache = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");

            if (TextUtils.isEmpty(register_count_cache)) {
                requestRegisterCount();
            } else {
                // The cached path shows the text at once; the fetch path leaves visibility as the
                // layout sets it.
                mYearTextView.setText(String.format(getString(R.string.payment_note_with_count), register_count_cache,getResources().getString(R.string.payment_business_years)));
                mYearTextView.setVisibility(View.VISIBLE);
            }

        }else if (getResources().getBoolean(R.bool.is_payment_page_need_tips)){
            this.mYearTextView.setVisibility(View.VISIBLE);
            this.mYearTextView.setText(getResources().getText(R.string.register_first_page_note));
        }else {

            mYearTextView.setVisibility(View.GONE);
            // The cast assumes the list's parent is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.setMargins(0, Utils.dip2px(getContext(), 40),0,0);
            mRecyclerView.setLayoutParams(params);
        }

        LinearLayoutManager llm =  new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext()));

        // mData is non-null only if setItemList ran before the view was created.
        if (mData!=null){
            mItemAdapter = new PaymentItemAdapter(mData, getContext());

        }else {
            mItemAdapter = new PaymentItemAdapter(getContext());
        }

        mRecyclerView.setAdapter(mItemAdapter);
    }

    @Override
    protected ViewGroup getDotContainer() {
        return mMainLinear;
    }

    @Override
    public void setItemList(List<ItemInfo> data) {
        if (mItemAdapter!=null){
            mItemAdapter.setmItemInfos(data);
        }

        mData = data;
    }
}
