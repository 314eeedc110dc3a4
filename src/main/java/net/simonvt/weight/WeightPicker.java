/*
 * A two-wheel picker for choosing a low and a high weight, where each wheel steps over whole
 * indices from startWeight to endWeight but shows twice the index as its label. The constructor
 * reads the range and layout from style attributes, inflates the layout, and sets up both
 * NumberPickers with the same labels. Whenever a wheel moves, its listener closes any open soft
 * keyboard and clamps the other wheel so that min never exceeds max. It then notifies both
 * optional listeners with the raw indices. The state shared across calls is the range fields and
 * isMaxWeightChange, and instance state saves and restores both indices through SavedState.
 */
package net.simonvt.weight;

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
    /**
     * The default index range is 1 to 200, so the wheels show labels 2 to 400.
     */
    private static int DEFAULT_START_Weight_Value = 1;
    private static int DEFAULT_END_Weight_Value = 200;
    private static final boolean DEFAULT_ENABLED_STATE = true;
    private static final boolean DEFAULT_SPINNERS_SHOWN = true;
    private final LinearLayout mSpinners;
    private final NumberPicker mMinWeightSpinner;
    private final NumberPicker mMaxWeightSpinner;
    private OnDateChangedListener mOnWeightChangedListener;
    private OnWeightChangedExtendListener mOnWeightChangedExtendListener;
    private final EditText mMaxWeightSpinnerInput;
    private final EditText mMinWeightSpinnerInput;
    private boolean mIsEnabled = true;
    /**
     * Records which wheel ran its clamp last; onRestoreInstanceState reads it to choose which
     * clamp to run again.
     */
    boolean isMaxWeightChange = false;

    /**
     * These are index bounds, not shown weights: index i is labelled i * 2.
     */
    int startWeight, endWeight;
    public void setStartWeightValue(int startWeightValue) {
        // Non-positive values are ignored. The field is stored even when applyWeightRange then
        // skips, so setting start 250 on a 1..200 range waits until an end of at least 250 is set.
        if (startWeightValue > 0) {
            startWeight = startWeightValue;
            applyWeightRange();
        }
    }

    public void setEndWeghtValue(int endWeightValue) {
        if (endWeightValue > 0) {
            endWeight = endWeightValue;
            applyWeightRange();
        }
    }

    /**
     * Rebuilds the labels and bounds of both wheels. It does nothing while start is above end, so
     * the wheels keep their old range.
     */
    private void applyWeightRange() {
        if (startWeight > endWeight) {
            return;
        }
        StringBuilder weight = new StringBuilder();
        for (int i = startWeight; i <= endWeight; i++) {
            weight.append(i * 2 + ",");
        }
        // With start 3 and end 5 the string is "6,8,10,", which splits to three labels because
        // split drops the trailing empty entry.
        String[] values = weight.toString().split(",");
        // Clearing the labels first means the new bounds are set while no labels array of the old
        // length is attached.
        mMinWeightSpinner.setDisplayedValues(null);
        mMinWeightSpinner.setMinValue(startWeight);
        mMinWeightSpinner.setMaxValue(endWeight);
        mMinWeightSpinner.setDisplayedValues(values);
        mMaxWeightSpinner.setDisplayedValues(null);
        mMaxWeightSpinner.setMinValue(startWeight);
        mMaxWeightSpinner.setMaxValue(endWeight);
        mMaxWeightSpinner.setDisplayedValues(values);
    }

    public void setOnWeightChangedExtendListener(OnWeightChangedExtendListener listener) {
        mOnWeightChangedExtendListener = listener;
    }

    public void setCurrentLowWeightValue(int curLowWeight) {
        // Takes an index, not a shown weight: passing 30 shows 60. This setter does not run the
        // min/max clamp or notify listeners.
        mMinWeightSpinner.setValue(curLowWeight);
    }

    public void setCurrentHighWeightValue(int curHighWeight) {
        mMaxWeightSpinner.setValue(curHighWeight);
    }


    public WeightPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.datePickerStyle);
    }

    public WeightPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Unset attributes fall back to the theme's defStyle and then to the defaults passed to
        // each getter.
        final TypedArray attributesArray = context.obtainStyledAttributes(attrs,
                R.styleable.WeightPicker, defStyle, 0);

        attributesArray.getBoolean(R.styleable.WeightPicker_dp_spinnersShown_weight, DEFAULT_SPINNERS_SHOWN);
        startWeight = attributesArray.getInt(R.styleable.WeightPicker_dp_startWeight, DEFAULT_START_Weight_Value);
        endWeight = attributesArray.getInt(R.styleable.WeightPicker_dp_endWeight, DEFAULT_END_Weight_Value);

        final int layoutResourceId = attributesArray.getResourceId(R.styleable.WeightPicker_dp_internalLayout_weight,
                R.layout.weight_picker_holo);

        // Recycled only after the last read, since a TypedArray must not be used after recycle.
        attributesArray.recycle();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find the pickers.
        inflater.inflate(layoutResourceId, this, true);

        NumberPicker.OnValueChangeListener onChangeListenerMinWeight = new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The keyboard is closed first, then the other wheel is clamped, and only then are
                // listeners told, so they see min <= max.
                updateInputState();
                updateSpinnersMinWeight();
                notifyDateChanged();
            }
        };

        NumberPicker.OnValueChangeListener onChangeListenerMaxWeight = new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateInputState();
                updateSpinnersMaxWeight();
                notifyDateChanged();
            }
        };

        mSpinners = (LinearLayout) findViewById(R.id.pickers);

        // Each spinner step shows twice its index value
        StringBuilder weight = new StringBuilder();

        for (int i = startWeight; i <= endWeight; i++) {
            weight.append(i * 2 + ",");
        }

        String[] WEIGHT = weight.toString().split(",");

        // Both wheels get the same bounds, no wrapping, and the same labels array, so a given
        // index means the same weight on either wheel.
        mMinWeightSpinner = (NumberPicker) findViewById(R.id.minWeight);
        mMinWeightSpinner.setMinValue(startWeight);
        mMinWeightSpinner.setMaxValue(endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setDisplayedValues(WEIGHT);
        // Holding the min wheel steps it every 200 ms, while the max wheel below steps every 100
        // ms.
        mMinWeightSpinner.setOnLongPressUpdateInterval(200);
        mMinWeightSpinner.setOnValueChangedListener(onChangeListenerMinWeight);
        // The pickers' inner text fields are kept so updateInputState can drop their focus and
        // keyboard.
        mMinWeightSpinnerInput = (EditText) mMinWeightSpinner.findViewById(R.id.np__numberpicker_input);

        mMaxWeightSpinner = (NumberPicker) findViewById(R.id.maxWeight);
        mMaxWeightSpinner.setMinValue(startWeight);
        mMaxWeightSpinner.setMaxValue(endWeight);
        mMaxWeightSpinner.setOnLongPressUpdateInterval(100);
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMaxWeightSpinner.setDisplayedValues(WEIGHT);
        mMaxWeightSpinner.setOnValueChangedListener(onChangeListenerMaxWeight);
        mMaxWeightSpinnerInput = (EditText) mMaxWeightSpinner.findViewById(R.id.np__numberpicker_input);

        setSpinnersShown(DEFAULT_SPINNERS_SHOWN);

        // Must run after both pickers are found, because it removes every child of the container
        // and adds the two pickers back.
        reorderSpinners();

        setContentDescriptions();

    }

    /**
     * Both listeners get the max index before the min index, and the values are indices, not the
     * doubled labels.
     */
    private void notifyDateChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mOnWeightChangedListener != null) {
            mOnWeightChangedListener.onDateChanged(this, getMaxWeight(), getMinWeight());
        }
        if (mOnWeightChangedExtendListener != null) {
            mOnWeightChangedExtendListener.onWeightChanged(getMaxWeight(), getMinWeight());
        }
    }

    public int getMaxWeight() {
        return mMaxWeightSpinner.getValue();
    }

    public int getMinWeight() {
        return mMinWeightSpinner.getValue();
    }

    /**
     * At most one text field is handled: if the max field holds the input method, the min field is
     * not checked.
     */
    private void updateInputState() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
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
        // A repeated call with the same state returns early, so the spinners are set only on a
        // real change.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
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
        // Only this view's own state is restored, so the child pickers do not restore themselves
        // and their values come from SavedState below.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Max is passed before min to match the SavedState constructor's parameter order.
        return new SavedState(superState, getMaxWeight(), getMinWeight());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState above, because any other Parcelable
        // fails this cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mMaxWeightSpinner.setValue(ss.mMaxWeight);
        mMinWeightSpinner.setValue(ss.mMinWeight);
        // In a new instance the flag is false, so the min clamp runs: saved min 50 with max 40
        // would raise max to 50.
        if (isMaxWeightChange) {
            updateSpinnersMaxWeight();
        } else {
            updateSpinnersMinWeight();
        }
    }


    private void updateSpinnersMaxWeight() {
        // Lowering max below min drags min down with it: min 60 and max scrolled to 55 sets min to
        // 55, so both show 110.
        if (getMaxWeight() < getMinWeight()) {
            mMinWeightSpinner.setValue(getMaxWeight());
        }
        // The bounds and no-wrap setting are applied again to both wheels after the value change.
        mMaxWeightSpinner.setMinValue(startWeight);
        mMaxWeightSpinner.setMaxValue(endWeight);
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setMinValue(startWeight);
        mMinWeightSpinner.setMaxValue(endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        isMaxWeightChange = true;
    }

    private void updateSpinnersMinWeight() {
        // Raising min above max pushes max up: max 40 and min scrolled to 45 sets max to 45.
        if (getMinWeight() > getMaxWeight()) {
            mMaxWeightSpinner.setValue(getMinWeight());
        }
        mMaxWeightSpinner.setMinValue(startWeight);
        mMaxWeightSpinner.setMaxValue(endWeight);
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setMinValue(startWeight);
        mMinWeightSpinner.setMaxValue(endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        isMaxWeightChange = false;
    }

    public void setSpinnersShown(boolean shown) {
        mSpinners.setVisibility(shown ? View.VISIBLE : View.GONE);
    }


    private void setImeOptions(NumberPicker spinner, int spinnerCount, int spinnerIndex) {
        final int imeOptions;
        // Every spinner but the last gets Next and the last gets Done; with two spinners, index 0
        // gets Next and index 1 gets Done.
        if (spinnerIndex < spinnerCount - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }
        TextView input = (TextView) spinner.findViewById(R.id.np__numberpicker_input);
        input.setImeOptions(imeOptions);
    }

    private void reorderSpinners() {
        mSpinners.removeAllViews();
        // The order is fixed as the min wheel (L) first and then the max wheel (H); any other
        // character throws.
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
                    throw new IllegalArgumentException();
            }
        }
    }

    private void setContentDescriptions() {
    }

    private void trySetContentDescription(View root, int viewId, int contDescResId) {
        View target = root.findViewById(viewId);
        if (target != null) {
            target.setContentDescription(getContext().getString(contDescResId));
        }
    }

    /**
     * Carries both wheel indices across a save and restore, together with the parent view's state.
     */
    private static class SavedState extends BaseSavedState {
        private final int mMaxWeight;
        private final int mMinWeight;

        private SavedState(Parcelable superState, int maxValue, int minValue) {
            super(superState);
            mMaxWeight = maxValue;
            mMinWeight = minValue;
        }

        private SavedState(Parcel in) {
            super(in);
            // The fields are read in the same order writeToParcel writes them, max then min;
            // changing one order without the other swaps the values.
            mMaxWeight = in.readInt();
            mMinWeight = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mMaxWeight);
            dest.writeInt(mMinWeight);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild SavedState from a Parcel.
         */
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
    }

    public interface OnDateChangedListener {
        void onDateChanged(WeightPicker picker, int lowValue, int highValue);
    }

    /**
     * Gets raw indices, max first, so a shown weight is the value times two.
     */
    public interface OnWeightChangedExtendListener {
        void onWeightChanged(int maxWeightValue, int minWeightValue);
    }
}
