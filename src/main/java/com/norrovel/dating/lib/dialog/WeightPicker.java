/*
 * Provides a two-wheel weight range picker built on NumberPicker, one wheel for the low bound and
 * one for the high, both spanning startWeight to endWeight. Each wheel value is half the weight it
 * displays, so the labels from weightLabels show the value times two in pounds. When either wheel
 * moves, the matching updateSpinners method pushes the other wheel so low never exceeds high and
 * records which side moved in isMaxWeightChange. notifyDateChanged then reports raw wheel values
 * to the registered listeners. The range can be changed after construction through the start and
 * end setters, which relabel both wheels, and the chosen pair survives state saving through
 * SavedState.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.R;

public class WeightPicker extends FrameLayout {

    private static final boolean DEFAULT_ENABLED_STATE = true;

    private static final boolean DEFAULT_SPINNERS_SHOWN = true;

    /**
     * Defaults in wheel units, giving labels from 2 lb to 400 lb when no attributes override them.
     */
    private static int DEFAULT_START_Weight_Value = 1;
    private static int DEFAULT_END_Weight_Value = 200;

    private final NumberPicker mMinWeightSpinner;

    private final NumberPicker mMaxWeightSpinner;

    private final EditText mMinWeightSpinnerInput;

    private final EditText mMaxWeightSpinnerInput;

    private final LinearLayout mSpinners;

    private OnDateChangedListener mOnWeightChangedListener;

    private OnWeightChangedExtendListener mOnWeightChangedExtendListener;

    private boolean mIsEnabled = DEFAULT_ENABLED_STATE;

    /**
     * True when the high wheel moved last; onRestoreInstanceState uses it to decide which side to
     * re-clamp.
     */
    boolean isMaxWeightChange = false;

    /**
     * Current wheel range in wheel units, half of the displayed pounds; read from attributes in
     * the constructor and changed by the setters.
     */
    int startWeight;
    int endWeight;

    /**
     * Non-positive values are ignored. If the new start is above endWeight the wheels keep their
     * old range and labels until endWeight is raised, so when moving the whole range up, set the
     * end first.
     */
    public void setStartWeightValue(int startWeightValue) {
        if (startWeightValue > 0) {
            startWeight = startWeightValue;
            updateDisplayedWeights();
        }
    }

    public void setEndWeghtValue(int endWeightValue) {
        if (endWeightValue > 0) {
            endWeight = endWeightValue;
            updateDisplayedWeights();
        }
    }

    /** The labels of the weights from startWeight to endWeight (a step is 2 lb; the ends read "or blow" and "or above") */
    private String[] weightLabels() {
        // Builds one comma-joined string and splits it, giving exactly one label per value from
        // startWeight to endWeight; for example, start 1 and end 3 give labels for 2, 4 and 6 lb,
        // the first and last with their suffix. When start equals end, the single entry takes the
        // first branch and split drops the trailing empty piece.
        StringBuilder weight = new StringBuilder();
        for (int i = startWeight; i <= endWeight; i++) {
            if (i == startWeight) {
                weight.append(i * 2 + " lb or blow,");
            } else if (i == endWeight) {
                weight.append(i * 2 + " lb or above");
            } else {
                weight.append(i * 2 + " lb,");
            }
        }
        return weight.toString().split(",");
    }

    private void updateDisplayedWeights() {
        // An inverted range is skipped entirely, leaving the wheels as they were.
        if (startWeight > endWeight) {
            return;
        }
        final String[] displayedValues = weightLabels();
        for (NumberPicker spinner : new NumberPicker[]{mMinWeightSpinner, mMaxWeightSpinner}) {
            // Clearing the labels before changing the range keeps the old label array from being
            // paired with a range of a different size; the new labels go on only after both bounds
            // are set.
            spinner.setDisplayedValues(null);
            spinner.setMinValue(startWeight);
            spinner.setMaxValue(endWeight);
            spinner.setDisplayedValues(displayedValues);
        }
    }

    public void setOnWeightChangedExtendListener(OnWeightChangedExtendListener changedExtendListener) {
        mOnWeightChangedExtendListener = changedExtendListener;
    }

    /**
     * Takes a wheel value, so 75 shows 150 lb; no low-versus-high check runs here, so callers
     * should pass a pair that is already ordered.
     */
    public void setCurrentLowWeightValue(int curLowWeight) {
        mMinWeightSpinner.setValue(curLowWeight);
    }

    public void setCurrentHighWeightValue(int curHighWeight) {
        mMaxWeightSpinner.setValue(curHighWeight);
    }


    public WeightPicker(Context context, AttributeSet attrs) {
        // Reuses the library's date picker style attribute as the default style.
        this(context, attrs, R.attr.datePickerStyle);
    }

    public WeightPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.WeightPicker, defStyle, 0);
        attributesArray.getBoolean(R.styleable.WeightPicker_dp_spinnersShown_weight, DEFAULT_SPINNERS_SHOWN);
        startWeight = attributesArray.getInt(R.styleable.WeightPicker_dp_startWeight, DEFAULT_START_Weight_Value);
        endWeight = attributesArray.getInt(R.styleable.WeightPicker_dp_endWeight, DEFAULT_END_Weight_Value);
        // The layout must contain the pickers, minWeight and maxWeight ids, or the lookups below
        // return null and the setup fails.
        final int layoutResourceId = attributesArray.getResourceId(R.styleable.WeightPicker_dp_internalLayout_weight, R.layout.weight_picker_holo);
        attributesArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResourceId, this, true);

        // Listener：This is used when user changes the weight with wheel.
        NumberPicker.OnValueChangeListener onChangeListenerMinWeight = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // clear focus of EditText to hide IME
                updateInputState();

                // Keeps low <= high by raising the high wheel before listeners see the values.
                updateSpinnersMinWeight();

                // trigger the callback
                notifyDateChanged();

            }
        };

        NumberPicker.OnValueChangeListener onChangeListenerMaxWeight = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // clear focus of EditText to hide IME
                updateInputState();

                // Keeps high >= low by lowering the low wheel before notifying.
                updateSpinnersMaxWeight();

                // trigger the callback
                notifyDateChanged();

            }
        };

        mSpinners = (LinearLayout) findViewById(R.id.pickers);

        // Labels are built from the attribute range before the wheels get that range, so their
        // count matches it.
        final String[] displayedValues = weightLabels();

        // create Weight picker which represents low Weight range
        mMinWeightSpinner = (NumberPicker) findViewById(R.id.minWeight);
        mMinWeightSpinner.setMinValue(startWeight);
        mMinWeightSpinner.setMaxValue(endWeight);
        // FIXME Does not support wrap use
        mMinWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setDisplayedValues(displayedValues);
        // The low wheel repeats every 200 ms on long press, the high wheel every 100 ms.
        mMinWeightSpinner.setOnLongPressUpdateInterval(200);
        mMinWeightSpinner.setOnValueChangedListener(onChangeListenerMinWeight);
        // The inner text fields are kept so updateInputState can test which one holds the
        // keyboard.
        mMinWeightSpinnerInput = (EditText) mMinWeightSpinner.findViewById(R.id.np__numberpicker_input);

        // create Weight picker which represents high Weight range
        mMaxWeightSpinner = (NumberPicker) findViewById(R.id.maxWeight);
        mMaxWeightSpinner.setMinValue(startWeight);
        mMaxWeightSpinner.setMaxValue(endWeight);
        mMaxWeightSpinner.setOnLongPressUpdateInterval(100);
        // FIXME Does not support wrap use
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMaxWeightSpinner.setDisplayedValues(displayedValues);
        mMaxWeightSpinner.setOnValueChangedListener(onChangeListenerMaxWeight);
        mMaxWeightSpinnerInput = (EditText) mMaxWeightSpinner.findViewById(R.id.np__numberpicker_input);


        // set the spinner visibility
        setSpinnersShown(DEFAULT_SPINNERS_SHOWN);


        // put the min spinner before the max spinner
        reorderSpinners();

        // content description
        setContentDescriptions();
    }

    private void notifyDateChanged() {
        // Both callbacks get raw wheel values, high first then low, not the doubled pound figures.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mOnWeightChangedListener != null) {
            mOnWeightChangedListener.onDateChanged(this, getMaxWeight(), getMinWeight());
        }
        if (mOnWeightChangedExtendListener != null) {
            mOnWeightChangedExtendListener.onWeightChanged(getMaxWeight(), getMinWeight());
        }
    }

    /**
     * Gets the current Weight.
     *
     * @return The current max Weight.
     */
    public int getMaxWeight() {
        return mMaxWeightSpinner.getValue();
    }

    /**
     * Gets the current Weight.
     *
     * @return The current min weight.
     */
    public int getMinWeight() {
        return mMinWeightSpinner.getValue();
    }


    private void updateInputState() {
        // 隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The keyboard is hidden only when one of the two wheel text fields is the active
            // input; the high field is checked first.
            if (inputMethodManager.isActive(mMaxWeightSpinnerInput)) {
                mMaxWeightSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (inputMethodManager.isActive(mMinWeightSpinnerInput)) {
                mMinWeightSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged; the flag is kept here, and isEnabled reports
        // it rather than the superclass value.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        // disable children
        mMinWeightSpinner.setEnabled(enabled);
        mMaxWeightSpinner.setEnabled(enabled);

        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not the children's, so the wheels take their values
        // from SavedState in onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Stores raw wheel values, high then low.
        return new SavedState(superState, getMaxWeight(), getMinWeight());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mMaxWeightSpinner.setValue(ss.mMaxWeight);
        mMinWeightSpinner.setValue(ss.mMinWeight);
        // Re-applies the ordering rule from the side that moved last; in a newly created view the
        // flag is still false, so the low-side rule runs and raises high to low if needed.
        if (isMaxWeightChange) {
            updateSpinnersMaxWeight();
        } else {
            updateSpinnersMinWeight();
        }
    }

    private void updateSpinnersMaxWeight() {

        // make sure max is >= min
        if (getMaxWeight() < getMinWeight()) {
            // For example, if high moved to 60 while low was 70, low becomes 60.
            mMinWeightSpinner.setValue(getMaxWeight());
        }

        // Both wheels keep the full startWeight to endWeight range; ordering is kept only by
        // moving values, not by narrowing ranges.
        mMaxWeightSpinner.setMinValue(startWeight);
        mMaxWeightSpinner.setMaxValue(endWeight);
        mMaxWeightSpinner.setWrapSelectorWheel(false);

        // min won't overlap max
        mMinWeightSpinner.setMinValue(startWeight);
        mMinWeightSpinner.setMaxValue(endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        // Recorded for onRestoreInstanceState.
        isMaxWeightChange = true;
    }

    private void updateSpinnersMinWeight() {

        // make sure min <= max
        if (getMinWeight() > getMaxWeight()) {
            // For example, if low moved to 80 while high was 70, high becomes 80.
            mMaxWeightSpinner.setValue(getMinWeight());
        }

        // max can't overlap min
        mMaxWeightSpinner.setMinValue(startWeight);
        mMaxWeightSpinner.setMaxValue(endWeight);
        mMaxWeightSpinner.setWrapSelectorWheel(false);

        mMinWeightSpinner.setMinValue(startWeight);
        mMinWeightSpinner.setMaxValue(endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);

        // Cleared so a restore re-clamps from the low side.
        isMaxWeightChange = false;
    }

    /**
     * Sets whether the spinners are shown.
     *
     * @param shown True if the spinners are to be shown.
     */
    public void setSpinnersShown(boolean shown) {
        mSpinners.setVisibility(shown ? VISIBLE : GONE);
    }


    private void setImeOptions(NumberPicker spinner, int spinnerCount, int spinnerIndex) {
        final int imeOption;
        // With two wheels, index 0 gets Next so the keyboard moves on to the high wheel, and index
        // 1 gets Done.
        if (spinnerIndex < spinnerCount - 1) {
            imeOption = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOption = EditorInfo.IME_ACTION_DONE;
        }
        TextView input = (TextView) spinner.findViewById(R.id.np__numberpicker_input);
        input.setImeOptions(imeOption);
    }

    /**
     * Adds the min and max Weight spinners in a fixed order and sets
     * their IME options.
     */
    private void reorderSpinners() {
        // Detaching first lets the wheels be re-added in the fixed low-then-high order even if
        // they were already children of this container.
        mSpinners.removeAllViews();

        char[] order = {'L', 'H'};

        final int spinnerCount = order.length;
        for (int i = 0; i < spinnerCount; i++) {
            switch (order[i]) {
                case 'L':
                    mSpinners.addView(mMinWeightSpinner);
                    setImeOptions(mMinWeightSpinner, spinnerCount, i);
                    break;
                case 'H':
                    mSpinners.addView(mMaxWeightSpinner);
                    setImeOptions(mMaxWeightSpinner, spinnerCount, i);
                    break;

                default:
                    // Only L and H are in the fixed order, so this branch runs only if that array
                    // is changed.
                    throw new IllegalArgumentException();
            }
        }
    }

    private void setContentDescriptions() {
    }

    /**
     * Sets the description only when the id is found under root.
     */
    private void trySetContentDescription(View root, int viewId, int contDescResId) {
        View target = root.findViewById(viewId);
        if (target != null) {
            target.setContentDescription(getContext().getString(contDescResId));
        }
    }

    /**
     * The callback used to indicate the user changed the weight range.
     */
    public interface OnDateChangedListener {

        /**
         * Called upon a weight change.
         *
         * @param view      The view associated with this listener.
         * @param maxWeight High Weight.
         * @param minWeight Low Weight.
         */
        void onDateChanged(WeightPicker view, int maxWeight, int minWeight);
    }

    /**
     * Class for managing state storing/restoring.
     */
    private static class SavedState extends BaseSavedState {

        /**
         * Raw wheel values captured at save time, not pounds.
         */
        private final int mMaxWeight;
        private final int mMinWeight;


        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };


        /**
         * Constructor called from {@link WeightPicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int maxValue, int minValue) {
            super(superState);
            mMaxWeight = maxValue;
            mMinWeight = minValue;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Reads in the same high-then-low order that writeToParcel writes; the two must stay
            // in step.
            mMaxWeight = in.readInt();
            mMinWeight = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mMaxWeight);
            dest.writeInt(mMinWeight);
        }
    }

    public interface OnWeightChangedExtendListener {

        /**
         * Receives raw wheel values, high first, as sent by notifyDateChanged.
         */
        void onWeightChanged(int maxWeight, int minWeight);
    }
}
