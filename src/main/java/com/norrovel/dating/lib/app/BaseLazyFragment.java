/*
 * Abstract base for fragments whose views are created lazily. When LazyFragment builds the view,
 * this class asks the subclass for its content view, caches the context, activity and resources,
 * injects annotated views through MasonViewUtils, and then calls the subclass hook
 * lazyViewCreated. Its helpers hand page navigation to CorePageManager and user access to App's
 * cached user, and it stores an update-prompt marker in ACache. On resume it retries the IM login
 * when the cached state is FAIL, and it tracks visibility from both hide/show and
 * user-visible-hint changes.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.shizhefei.fragment.LazyFragment;

public abstract class BaseLazyFragment extends LazyFragment implements View.OnClickListener{

    protected static final String TAG = BaseLazyFragment.class.getSimpleName();

    protected Context mContext;
    protected Resources mResources;
    protected Activity mActivity;


    protected View mContentView;

    protected BaseLazyFragment mBaseFragment;

    protected boolean isVisible = true;

    protected abstract void lazyViewCreated(View view, Bundle savedInstanceState);
    protected abstract View onCreateLazyView(Bundle savedInstanceState) ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The content view must exist before injection and before the hook runs, since both use
        // mContentView. mContext and mActivity hold the same activity object.
        mContentView = this.onCreateLazyView(savedInstanceState);
        mContext = mActivity = getActivity();
        mResources = getResources();
        mBaseFragment = this;

        MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        onLazyViewCreated(mContentView,savedInstanceState);
    }

    protected UserBean getUser(){
        return App.getUser_2();
    }
    protected void saveUser(){
        App.saveUser();
    }

    public void onLazyViewCreated(View view, Bundle savedInstanceState) {
        lazyViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only works after onCreateViewLazy has set mContentView.
     */
    protected <T extends View> T bindViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    /**
     * With bindListener true, clicks on the view go to this fragment's onClick, which does nothing
     * unless a subclass overrides it.
     */
    protected <T extends View> T bindViewById(int id, boolean bindListener) {
        T t = (T) mContentView.findViewById(id);
        if (bindListener) {
            t.setOnClickListener(this);
        }
        return t;
    }

    /**
     * Returns true unless the cached marker equals VersionCode. For example, after
     * setUpdateShow("21") a call with "21" returns false and one with "22" returns true.
     */
    public boolean getUpdateShow(String VersionCode) {
        ACache ap = ACache.get(mContext);
        String value = ap.getAsString("ACACHE_KEY_UPDATE_SHOW");

        boolean isEquals = VersionCode.equals(value);
        return !isEquals;
    }

    public void setUpdateShow(String VersionCode) {
        ACache ap = ACache.get(mContext);
        // The marker expires after 60*60*24 = 86400 seconds, so getUpdateShow returns true again a
        // day later.
        ap.put("ACACHE_KEY_UPDATE_SHOW", VersionCode, 60 * 60 * 24);
    }

    public void openPage(String nameAlias) {
        openPage(nameAlias, null);
    }

    public void openPage(String nameAlias, Bundle extras) {
        CorePageManager.getInstance().openPage(mContext,nameAlias,extras);
    }

    protected void openPageForResult(String nameAlias, int requestCode){
        openPageForResult(nameAlias,null,requestCode);
    }

    /**
     * Passes mActivity so the result returns to the hosting activity; mActivity is null after
     * onDetach.
     */
    protected void openPageForResult(String nameAlias, Bundle extras, int requestCode){
        CorePageManager.getInstance().openPageForResult(mActivity,nameAlias,extras,requestCode);
    }

    public Fragment openPage(int containerId, String pageName){
        return openPage(containerId,pageName,null,null,false);
    }

    /**
     * Uses this fragment's getFragmentManager; style and the back-stack choice are passed through
     * unchanged.
     */
    public Fragment openPage(int containerId, String pageName, Bundle bundle, int style[],boolean isAddBackStack){
        return CorePageManager.getInstance().openPage(containerId,getFragmentManager(),pageName,bundle,style,isAddBackStack);
    }

    public Fragment gotoPage(int containerId, String pageName, @Nullable Bundle bundle, int style[]){
        return CorePageManager.getInstance().gotoPage(containerId,getFragmentManager(),pageName, bundle, style);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();

    }


    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // A stop from any fragment sets the shared static flag that App exposes.
        App.isApplicationToBackground = true;// fragment 从前台变到后台
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // When the cached IM login state is FAIL, showing this fragment again sends a login
        // request tagged RESTART.
        String mIMLoginState= CacheUtils.getInstance().isIMLoginState();
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(mIMLoginState)){
            Log.i("BaseLazyFragment", "Back into the front desk\uff0cloginIM");
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Keeps isVisible equal to the latest hide/show change.
        isVisible = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The user-visible hint also overwrites isVisible, so whichever of the two changed last
        // wins.
        isVisible = getUserVisibleHint();
    }

    public boolean realVisible(){
        // True only when the tracked flag, the framework's isVisible and isResumed all hold.
        return isVisible && isVisible() && isResumed();
    }
}
