/*
 * Full-screen dialog for editing a blog's name and description. Both fields are prefilled from
 * BlogBaseInfoManager, and the Done button is enabled only while both hold non-blank text. Done
 * sends the trimmed values to the server through RestClient.blogSetting. On success it updates and
 * saves the current user, refreshes the cached blog info, posts MyBlogHeadEvent and closes the
 * dialog. Otherwise it clears the user's theme flag and shows an error popup under the action bar.
 * Each way of closing the dialog routes through dismiss, which hides the soft keyboard first.
 */
package com.norrovel.dating.blog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.R;
import com.norrovel.dating.blog.event.MyBlogHeadEvent;
import com.norrovel.dating.blog.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * the description dialog of my blog
 *
 */
public class BlogDescDialog extends Dialog{
    @BindViewById(id = "tvTitle")
    private TextView tvTitle;

    @BindViewById(id = "etBlogName")
    private EditText etBlogName;

    @BindViewById(id = "etBlogDescription")
    private EditText etBlogDescription;

    @BindViewById
    private Button btnDone;

    @BindViewById(id = "action_bar")
    private RelativeLayout actionBar;

    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;

    private Context mContext;

    private InputMethodManager mInputMethodManager;

    /**
     * Only a successful save sets this to false, and nothing sets it back to true. onFinish shows
     * the server error prompt while it is still true.
     */
    private boolean isNeedShowErrorTip = true;

    /**
     * This watcher is attached to both text fields, so any edit to either one re-evaluates whether
     * Done is enabled.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateSaveEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public BlogDescDialog(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public BlogDescDialog(Context context, int style) {
        this(context, style, null, null);
    }

    public BlogDescDialog(Context context, String blogName, String blogDescription) {
        this(context, R.style.fullscreen_dialog, blogName, blogDescription);
    }

    /**
     * The status bar colour is set before the content view is inflated. The field text is filled
     * in later by initUI from BlogBaseInfoManager.
     */
    public BlogDescDialog(Context context, int style, String blogName, String blogDescription) {
        super(context, style);

        setStatusBar(context);
        mContext = context;
        initView();
    }

    private void setStatusBar(Context context){
        int statusColor= context.getResources().getColor(com.norrovel.dating.lib.R.color.theme_tool_bar_bg);
        StatusBarCompat.setStatusBarColor(getWindow(), statusColor, true);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_blog_desc, null);
        setContentView(view);

        // Injection must run before initUI, because initUI and validateSaveEnable dereference the
        // bound fields, which stay null until they are injected.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        initUI();
    }

    private void initUI() {
        tvTitle.setText(R.string.blog_desc_dialog_title);

        // A null cached title leaves the field empty, and the same applies to the description
        // below.
        if(BlogBaseInfoManager.getBlogInfo().getBlog_title()!=null){
            String name = BlogBaseInfoManager.getBlogInfo().getBlog_title();
            etBlogName.setText(name);
        }

        // The watcher is added after the prefill, so setText does not trigger validation. The
        // explicit call at the end of initUI sets the initial button state instead.
        etBlogName.addTextChangedListener(mTextWatcher);

        if(BlogBaseInfoManager.getBlogInfo().getBlog_descr()!=null){
            String description = BlogBaseInfoManager.getBlogInfo().getBlog_descr();
            etBlogDescription.setText(description);
        }

        etBlogDescription.addTextChangedListener(mTextWatcher);

        // Set Focus
        etBlogName.requestFocus();
        // Set InputMethod.
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(etBlogName, InputMethodManager.SHOW_FORCED);
        // Show Soft Keyboard
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // For example, if both prefilled values are non-blank, Done starts enabled. If the
        // description is null, it starts disabled.
        validateSaveEnable();
    }

    public void setTitle(String title) {
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    public void setTitle(int titleId) {
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    /**
     * The keyboard is hidden before the window goes away, so it does not stay open over the
     * underlying activity. cancel() on success also ends up here.
     */
    @Override
    public void dismiss() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * The string ids are bound by the view injection utility. ivBack only closes the dialog, and
     * btnDone submits.
     */
    @OnClickEvent(ids = {"ivBack", "btnDone"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            dismiss();
        } else if (id == R.id.btnDone) {
            httpAddBlog();
        }
    }

    /**
     * Trimming makes whitespace-only input such as "   " count as empty, so it cannot enable Done.
     */
    private void validateSaveEnable() {
        if (etBlogName.getText().toString().trim().length() > 0 && etBlogDescription.getText().toString().trim().length() > 0) {
            btnDone.setEnabled(true);
        } else {
            btnDone.setEnabled(false);
        }
    }

    /**
     * The text is checked again at submit time, and a toast names the missing field. For example,
     * a name of "  " trims to "" and shows the name-required message without sending a request.
     */
    private void httpAddBlog(){
        ScreenUtils.hideSoftKeyboardIfShow(this);
        final String blogName = etBlogName.getText().toString().trim();
        if(TextUtils.isEmpty(blogName)){
            ToastHelper.showToast(App.getInstance(), R.string.blog_desc_name_requested);
            return ;
        }

        final String blogDesc = etBlogDescription.getText().toString().trim();
        if(TextUtils.isEmpty(blogDesc)){
            ToastHelper.showToast(App.getInstance(), R.string.blog_desc_description_requested);
            return;
        }

        // The loading dialog stays up until onFinish dismisses it.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();

        RestClient.blogSetting(blogName, blogDesc).enqueue(new CustomCallBack<BaseBean>() {
           @Override
           public void onSuccess(Call<BaseBean> call, BaseBean response) {
               // The user flags are saved before the dialog closes, so the blog-setting state
               // persists for later screens.
               App.getUser_2().setHas_blog_setting(1);
               App.getUser_2().setBlogHasTheme();
               App.saveUser();
               isNeedShowErrorTip = false;
               // notify all blog info when blogDescription is changed
               BlogBaseInfoManager.notifyAllBlogInfo(blogName, blogDesc);
               EventBus.getDefault().post(new MyBlogHeadEvent());
               BlogDescDialog.this.cancel();
           }

           @Override
           public void onFailure(Call<BaseBean> call, Throwable t) {
               super.onFailure(call, t);
               // Both the failure path and the error path clear the theme flag that a successful
               // save would set.
               App.getUser_2().setUnBlogHasTheme();
           }

           @Override
           public void onFinish(Call<BaseBean> call) {
               super.onFinish(call);
               loadingDialog.dismiss();

               if(isNeedShowErrorTip)
                   showErrorPrompt(mContext.getResources().getString(R.string.blog_desc_create_check_server_error));
           }

           @Override
           public void onError(BaseBean errorBean) {
                App.getUser_2().setUnBlogHasTheme();
           }
        });
    }

    /**
     * This uses the window token of the currently focused view to ask the input method manager to
     * hide the keyboard.
     */
    public void closeSoftKey(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * When the dialog loses window focus, the keyboard is closed so it does not linger.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(!hasFocus)
            closeSoftKey();
    }

    /**
     * The cast requires the dialog's context to be a BaseActivity. The popup drops down anchored
     * below the action bar.
     */
    private void showErrorPrompt(String str){
        SnackTopPopup popupWindow = new SnackTopPopup(((BaseActivity) mContext),str);
        popupWindow.showAsDropDown(actionBar);
    }
}
