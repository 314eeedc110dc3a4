/*
 * Runs a three-step sign-up whose answers all go into the RegisterBean singleton. Step -1 is the
 * page's own layout, with gender, looking-for and age-range pickers. Continue is enabled only when
 * all four values are set, and it then calls onCallback(0). onCallback, the RegisterCallback
 * method, shows the fragment for a step, creating it on first use and hiding the other one.
 * Pickers chain to the next or previous visible BeautyTextView. Back walks down the steps and from
 * step -1 returns to "Login".
 */
package com.norrovel.dating.usercenter.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.usercenter.callback.RegisterCallback;
import com.norrovel.dating.usercenter.fragment.RegisterSecondFragment;
import com.norrovel.dating.usercenter.fragment.RegisterThirdFragment;

import net.simonvt.datepicker.AgePicker;

import java.util.Map;
import java.util.Set;

/**
 * "Register": the first step (gender, looking for, age range) is on the page itself; RegisterSecondFragment
 * (birthday, location, details) and RegisterThirdFragment (e-mail, username, password, posts the sign-up) follow.
 */
@BindLayoutById(layoutId = "activity_register_steps")
public class RegisterActivity extends ToolbarActivity implements RegisterCallback {

    @BindViewById
    private View lnlRegisterFirst;
    @BindViewById
    private BeautyTextView btvRegisterGender, btvRegisterLookingFor, btvRegisterAgeRange;
    @BindViewById
    private Button btnRegisterContinue;

    /** The fragment steps: 0 RegisterSecondFragment, 1 RegisterThirdFragment; -1 is the page's own step */
    private final Fragment[] mSteps = new Fragment[2];
    /**
     * -1 means the page's own first step is showing. onCallback and onBackPressed move this
     * between -1 and 1.
     */
    private int mStep = -1;

    @Override
    protected void initUI() {
        setCenterTitle(R.string.register_title);
        // RegisterBean is a singleton, so values already in it are shown again when the page is
        // rebuilt. The login and splash pages clear it before opening a fresh sign-up.
        RegisterBean bean = RegisterBean.getInstance();
        MustacheManager mustache = MustacheManager.getInstance();
        if (bean.getGender() != null) {
            // The stored gender number becomes its key string ("" + value) to look up the label in
            // the mustache data.
            btvRegisterGender.showContent(mustache.getGender().getData("" + bean.getGender()), false);
        }
        if (bean.getLookingfor() != null) {
            btvRegisterLookingFor.showContent(mustache.getMatchGender().getData("" + bean.getLookingfor()), false);
        }
        showAgeRange(bean);
        refreshContinue();
    }

    @OnClickEvent(ids = {"btvRegisterGender", "btvRegisterLookingFor"})
    public void onGenderClick(final View v) {
        // One handler serves both fields: own is true for the member's gender and false for the
        // looking-for field.
        final boolean own = v.getId() == R.id.btvRegisterGender;
        MustacheBase data = own ? MustacheManager.getInstance().getGender() : MustacheManager.getInstance().getMatchGender();
        data.showDataPickDialog(getSupportFragmentManager(), own ? R.string.I_am_a : R.string.my_profile_looking_for,
                false, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                                     String selectValues, int selectKeysTotal) {
                        // An empty pick leaves the bean and the label unchanged and does not move
                        // on to the next picker.
                        if (TextUtils.isEmpty(selectKeys)) {
                            return;
                        }
                        if (own) {
                            // Gender is stored as the picked key parsed as an integer. Looking-for
                            // stores selectKeysTotal instead of parsing selectKeys.
                            RegisterBean.getInstance().setGender(Integer.valueOf(selectKeys));
                        } else {
                            RegisterBean.getInstance().setLookingfor(selectKeysTotal);
                        }
                        ((BeautyTextView) v).showContent(selectValues, false);
                        refreshContinue();
                        // Opens the picker of the next visible BeautyTextView in the same parent,
                        // so the fields can be filled one after another.
                        callNextViewClick(v);
                    }

                    @Override
                    public void back() {
                        callPreviousViewClick(v);
                    }
                }, !own, true);
    }

    @OnClickEvent(ids = "btvRegisterAgeRange")
    public void onAgeRangeClick(View v) {
        AgePickerDialog dialog = new AgePickerDialog(this);
        // This dialog shows a previous button but no next one, and its age listener does not chain
        // onward to another picker.
        dialog.setHasPrevious(true);
        dialog.setHasNext(false);
        dialog.setOnPreviousClickListener(new AgePickerDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                callPreviousViewClick(btvRegisterAgeRange);
            }
        });
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(AgePicker view, int minAge, int maxAge) {
                RegisterBean bean = RegisterBean.getInstance();
                bean.setMinage(minAge);
                bean.setMaxage(maxAge);
                showAgeRange(bean);
                refreshContinue();
            }
        });
        dialog.show();
    }

    @OnClickEvent(ids = "btnRegisterContinue")
    public void onContinueClick(View v) {
        onCallback(0);
    }

    private void showAgeRange(RegisterBean bean) {
        // The range is shown only when both ends are set; for example, 25 and 40 read "25 - 40".
        if (bean.getMinage() != null && bean.getMaxage() != null) {
            btvRegisterAgeRange.showContent(bean.getMinage() + " - " + bean.getMaxage(), false);
        }
    }

    private void refreshContinue() {
        RegisterBean bean = RegisterBean.getInstance();
        // Continue stays disabled while any of the four first-step values in the bean is null.
        btnRegisterContinue.setEnabled(bean.getGender() != null && bean.getLookingfor() != null
                && bean.getMinage() != null && bean.getMaxage() != null);
    }

    /** Shows the step (its fragment kept, so that going back keeps what was filled in). */
    @Override
    public void onCallback(int step) {
        mStep = step;
        // The first step's layout is visible only for a negative step. The fragments are added
        // into flRegisterStep.
        lnlRegisterFirst.setVisibility(step < 0 ? View.VISIBLE : View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mSteps.length; i++) {
            // For example, onCallback(1) from step 0 creates and adds RegisterThirdFragment and
            // hides RegisterSecondFragment. A later onCallback(0) shows the second step again
            // without rebuilding it. onCallback(-1) matches no index, so it hides both.
            if (i == step && mSteps[i] == null) {
                mSteps[i] = i == 0 ? new RegisterSecondFragment() : new RegisterThirdFragment();
                ft.add(R.id.flRegisterStep, mSteps[i]);
            } else if (i == step) {
                ft.show(mSteps[i]);
            } else if (mSteps[i] != null) {
                ft.hide(mSteps[i]);
            }
        }
        // commitAllowingStateLoss lets the change go through even after the activity's state has
        // been saved, but the change is then not part of that saved state.
        ft.commitAllowingStateLoss();
    }

    /** Opens the picker of the next visible field after v (the steps' pickers go on one after another). */
    public void callNextViewClick(View v) {
        View next = sibling(v, 1);
        if (next != null) {
            next.performClick();
        }
    }

    public void callPreviousViewClick(View v) {
        View previous = sibling(v, -1);
        if (previous != null) {
            previous.performClick();
        }
    }

    private static View sibling(View v, int direction) {
        ViewGroup parent = (ViewGroup) v.getParent();
        // Steps from v's index in the given direction and skips children that are not visible
        // BeautyTextViews. For example, with children [gender, looking for, age range], direction
        // -1 from age range returns looking for. Returns null past either end.
        for (int i = parent.indexOfChild(v) + direction; i >= 0 && i < parent.getChildCount(); i += direction) {
            View child = parent.getChildAt(i);
            if (child instanceof BeautyTextView && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back from step 1 goes to step 0, and from step 0 to step -1, showing the page's own
        // step; only at -1 does it leave the page.
        if (mStep >= 0) {
            onCallback(mStep - 1);
        } else {
            openPage("Login");
            finish();
        }
    }
}
