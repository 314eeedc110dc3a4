/*
 * Shows a modal dialog that lists the options of one question in a vertical RecyclerView, where
 * the user picks one option or several depending on the flag given to the constructor. The
 * constructor stores the question bean and the flag and builds the whole view at once, so the
 * setters for title, description, button text and click handler work any time after construction.
 * The selection state lives in the MustacheDataAdapter, and getData reads it back, usually from
 * inside the submit listener the caller installs.
 */
package com.norrovel.dating.userprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

import java.util.Set;

/**
 * description: 个人任务问题的选项的选择Dialog
 */

public class QuestionListDiaolog extends Dialog {
    private Context mContext;

    private TextView tv_title;              // 题库标题
    private TextView tv_des;                // 题库描述
    private RecyclerView rv_list;           // 选项数据列表
    private Button bt_submit;               // 确认按钮
    private FrameLayout fl_close;           // 关闭按钮
    private MustacheDataAdapter mMustacheDataAdapter;

    private MustacheBase mustacheBase;      // 问题Bean种都包含选项数据里
    private Boolean isMultiSelect;          // 是否为多选，true为多选，false为单选

    public QuestionListDiaolog(Context context,MustacheBase Base,Boolean MultiSelect) {
        // The custom dialog style is applied here; initView then sets the window's width and clear
        // background on top of it.
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        mustacheBase = Base;
        isMultiSelect = MultiSelect;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Tapping outside the dialog does not close it. Only the close button, the back key (the
        // dialog stays cancelable) or the caller can close it.
        this.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_question_list, null);
        setContentView(view);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        fl_close = (FrameLayout) view.findViewById(R.id.fl_close);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽高
        // Only the width is changed, and the height keeps the window's own setting; for example, a
        // screen 1080 px wide gives a dialog 864 px wide.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的80%
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null); //把Dialog的背景设为null

        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so any OnCancelListener the caller
                // registered also fires.
                cancel();
            }
        });

        //初始化RecyclerView
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.color.list_divider_default_color)); // 增加分割线

        // 初始化选项数据
        mMustacheDataAdapter = new MustacheDataAdapter(mContext, mustacheBase,false,isMultiSelect, R.layout.question_list_dialog_item);
        // The adapter gets the question bean and the multi-select flag and keeps track of which
        // items are selected; getData reads that state from it.
        rv_list.setAdapter(mMustacheDataAdapter);
    }

    /**
     * 设置Dialog标题
     */
    public void setTitle(String title) {
        // This overload takes a String, so a String argument changes the layout's own title view
        // and not the window title handled by Dialog.setTitle(CharSequence).
        tv_title.setText(title);
    }

    /**
     * 设置Dialog描述
     */
    public void setDes(String des) {
        tv_des.setText(des);
    }

    /**
     * 设置确认按钮文字
     */
    public void setButtonText(String text) {
        bt_submit.setText(text);
    }

    /**
     * 设置确认按钮点击事件
     */
    public void setButtonClickListener(View.OnClickListener clickListener) {
        // The submit button has no handler until this is called, and the dialog does not close
        // itself on submit, so the listener has to dismiss it.
        bt_submit.setOnClickListener(clickListener);
    }

    /**
     * 供使用者获取当前已经选择的数据
     */
    public Set getData(){
        // Returns the adapter's current selection as a raw Set, holding whatever element type the
        // adapter stores.
        return mMustacheDataAdapter.getSelectDataSet();
    }
}
