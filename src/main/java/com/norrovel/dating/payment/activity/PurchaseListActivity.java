/*
 * Shows the signed-in user's purchase history as a vertical list. initUI attaches a
 * PurchaseListAdapter to the RecyclerView and starts one asynchronous fetch. The fetch's callbacks
 * switch the ProgressCombineView between loading, content, empty and error states. Every empty or
 * error state gets the same retry listener, which reruns the fetch from the loading state.
 */
package com.norrovel.dating.payment.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.payment.PurchaseInfo;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.adapt.PurchaseListAdapter;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_purchase_list")
public class PurchaseListActivity extends ToolbarActivity{

    @BindViewById(id = "purchasesListRecyclerView")
    private RecyclerView mRecyclerView;
    @BindViewById(id = "purchasesListProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private PurchaseListAdapter mPurchaseListAdapter;

    @Override
    protected void initUI() {
        mPurchaseListAdapter = new PurchaseListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPurchaseListAdapter);
        // The fetch starts only after the adapter is attached, so onSuccess can hand the items
        // straight to it.
        accessPurchaseHistory();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_purchase_info_title);
    }


    /**
     * Puts the view into its loading state before enqueuing. A retry tapped on an error or empty
     * screen therefore shows loading again until the new response arrives.
     */
    private void accessPurchaseHistory(){
        mProgressCombineView.showLoading();
        Call<PurchaseInfo> call = RestClient.getPurchaseHistory();
        call.enqueue(new CustomCallBack<PurchaseInfo>() {
            @Override
            public void onSuccess(Call<PurchaseInfo> call, PurchaseInfo purchaseInfo) {
                // A null or empty res list counts as no history. It is shown through the custom
                // state with a retry, not as an empty list.
                if(purchaseInfo.res != null && purchaseInfo.res.size() > 0){
                    mPurchaseListAdapter.setItems(purchaseInfo.res);
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                mProgressCombineView.showNetworkError(mProgressCombineViewClickListener);
            }

            @Override
            public void onFailure(Call<PurchaseInfo> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showCustom(mProgressCombineViewClickListener);
            }
        });
    }

    /**
     * Field initializers run when the activity object is created, before initUI. This listener is
     * therefore already set when the first callback hands it to the view.
     */
    private View.OnClickListener mProgressCombineViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            accessPurchaseHistory();
        }
    };
}
