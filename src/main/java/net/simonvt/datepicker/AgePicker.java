/*
 * A widget for choosing an age range with two NumberPickers, a low one and a high one, both
 * limited to a start and end age taken from XML attributes (18 and 99 by default). When either
 * spinner moves, its listener hides any open soft keyboard and pushes the other spinner so low
 * never exceeds high. It then resets both ranges and notifies the two optional listeners. Current
 * ages are read back by parsing each spinner's text input, and they are saved and restored through
 * a SavedState parcel. isMaxAgeChange records which spinner moved last, so a restore repeats the
 * matching adjustment.
 */
package net.simonvt.datepicker;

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

public class AgePicker extends FrameLayout {

  private static final boolean DEFAULT_ENABLED_STATE = true;

  private static final boolean DEFAULT_SPINNERS_SHOWN = true;

  /**
   * Default range bounds. setStartAge and setEndAge check against them, and every update method
   * copies them onto both spinners.
   */
  private int mStartAge = 18;
  private int mEndAge = 99;

  private final LinearLayout mSpinners;

  private final NumberPicker mLowAgeSpinner;

  private final NumberPicker mMaxAgeSpinner;
  private final EditText mMaxAgeSpinnerInput;

  private final EditText mLowAgeSpinnerInput;

  /**
   * Despite its name, this listener receives age values, passed as (maxAge, minAge).
   */
  private OnDateChangedListener mOnAgeChangedListener;
  private OnAgeChangedExtendListener mOnAgeChangedExtendListener;
  private boolean mIsEnabled = DEFAULT_ENABLED_STATE;

  public AgePicker(Context context) {
    this(context, null);
  }

  public AgePicker(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.datePickerStyle);
  }

  public AgePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray attributesArray =
        context.obtainStyledAttributes(attrs, R.styleable.AgePicker, defStyle, 0);
    attributesArray.getBoolean(R.styleable.AgePicker_dp_spinnersShown_age,
        DEFAULT_SPINNERS_SHOWN);

    int startAge = attributesArray.getInt(R.styleable.AgePicker_dp_startAge, mStartAge);
    int endAge = attributesArray.getInt(R.styleable.AgePicker_dp_endAge, mEndAge);
    mStartAge = startAge;
    mEndAge = endAge;

    int layoutResourceId =
        attributesArray.getResourceId(R.styleable.AgePicker_dp_internalLayout_age,
            R.layout.age_picker_holo);
    attributesArray.recycle();

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
    // the findViewById calls below can find them.
    inflater.inflate(layoutResourceId, this, true);

    // The order matters here. The keyboard is closed first, then the high spinner is raised if it
    // is now below the low one, and only then are listeners notified, so they always see low ≤
    // high.
    NumberPicker.OnValueChangeListener onChangeListenerMinAge = new NumberPicker.OnValueChangeListener() {

      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateInputState();
        updateSpinnersMinAge();

        notifyDateChanged();
      }
    };

    NumberPicker.OnValueChangeListener onChangeListenerMaxAge = new NumberPicker.OnValueChangeListener() {

      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateInputState();
        updateSpinnersMaxAge();

        notifyDateChanged();
      }
    };

    // The container whose children reorderSpinners replaces and setSpinnersShown hides or shows.
    mSpinners = (LinearLayout) findViewById(R.id.pickers);

    // low age
    mLowAgeSpinner = (NumberPicker) findViewById(R.id.month);
    // Both spinners share the same start..end range. Wrapping is off, so scrolling past 99 stops
    // there instead of jumping back to 18.
    mLowAgeSpinner.setMinValue(startAge);
    mLowAgeSpinner.setMaxValue(endAge);
    mLowAgeSpinner.setWrapSelectorWheel(false);

    // Holding a button on the low spinner repeats every 200 ms, while the high spinner below
    // repeats every 100 ms.
    mLowAgeSpinner.setOnLongPressUpdateInterval(200);
    mLowAgeSpinner.setOnValueChangedListener(onChangeListenerMinAge);
    mLowAgeSpinnerInput = (EditText) mLowAgeSpinner.findViewById(R.id.np__numberpicker_input);
    // The text field is made non-focusable so it cannot be typed into; getMinAge parses the text
    // this field holds.
    mLowAgeSpinnerInput.setFocusable(false);

    // max age
    mMaxAgeSpinner = (NumberPicker) findViewById(R.id.year);
    mMaxAgeSpinner.setMinValue(startAge);
    mMaxAgeSpinner.setMaxValue(endAge);
    mMaxAgeSpinner.setOnLongPressUpdateInterval(100);
    mMaxAgeSpinner.setWrapSelectorWheel(false);
    mMaxAgeSpinner.setOnValueChangedListener(onChangeListenerMaxAge);
    mMaxAgeSpinnerInput = (EditText) mMaxAgeSpinner.findViewById(R.id.np__numberpicker_input);
    mMaxAgeSpinnerInput.setFocusable(false);

    // The spinners are always made visible here, whatever the XML attribute says.
    setSpinnersShown(DEFAULT_SPINNERS_SHOWN);

    // Removes both spinners and adds them back in low-then-high order with matching keyboard
    // actions.
    reorderSpinners();

    setContentDescriptions();

  }

  /**
   * Accepts only 0 < startAge < mEndAge and silently ignores anything else. For example, with an
   * end of 99, setStartAge(99) does nothing, while setStartAge(21) narrows both spinners to
   * 21..99. It also leaves isMaxAgeChange false.
   */
  public void setStartAge(int startAge) {
    if (startAge > 0 && startAge < mEndAge) {
      mStartAge = startAge;
      updateSpinnersMinAge();
    }
  }

  /**
   * Accepts only values above mStartAge and has no upper limit. It applies the new end to both
   * spinners and sets isMaxAgeChange to true.
   */
  public void setEndAge(int endAge) {

    if (endAge > mStartAge) {
      mEndAge = endAge;
      updateSpinnersMaxAge();
    }
  }

  /**
   * Sets the low spinner directly. This method itself does not run the low ≤ high adjustment done
   * in updateSpinnersMinAge.
   */
  public void setCurrentLowAgeValue(int curLowAge) {

    mLowAgeSpinner.setValue(curLowAge);
  }

  public void setCurrentHighAgeValue(int curHighAge) {

    mMaxAgeSpinner.setValue(curHighAge);
  }

  /**
   * Sends an accessibility selection event, then passes (max, min) to each listener that is set.
   * Note that max comes first.
   */
  private void notifyDateChanged() {
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    if (mOnAgeChangedListener != null) {
      mOnAgeChangedListener.onDateChanged(this, getMaxAge(), getMinAge());
    }

    if (mOnAgeChangedExtendListener != null) {
      mOnAgeChangedExtendListener.onAgeChanged(getMaxAge(), getMinAge());
    }
  }

  public void setOnAgeChangedExtendListener(OnAgeChangedExtendListener onAgeChangedExtendListener) {
    mOnAgeChangedExtendListener = onAgeChangedExtendListener;
  }

  /**
   * Parses the high spinner's displayed text. Integer.parseInt throws NumberFormatException if
   * that text is not an integer.
   */
  public int getMaxAge() {
    return Integer.parseInt(mMaxAgeSpinnerInput.getText().toString());
  }

  public int getMinAge() {
    return Integer.parseInt(mLowAgeSpinnerInput.getText().toString());
  }

  // Override so we are in complete control of save / restore for this widget.
  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    // Restores only this view's own state and not its children's, so the spinners' own saved
    // states do not override the values set in onRestoreInstanceState.
    dispatchThawSelfOnly(container);
  }

  private void updateInputState() {
    // Make sure that if the user changes the value and the IME is active
    // for one of the inputs if this widget, the IME is closed. If the user
    // changed the value via the IME and there is a next input the IME will
    // be shown, otherwise the user chose another means of changing the
    // value and having the IME up makes no sense.
    InputMethodManager inputMethodManager =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The high input is checked first. At most one branch runs, hiding the keyboard for whichever
    // input holds it.
    if (inputMethodManager != null) {
      if (inputMethodManager.isActive(mMaxAgeSpinnerInput)) {
        mMaxAgeSpinnerInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
      } else if (inputMethodManager.isActive(mLowAgeSpinnerInput)) {
        mLowAgeSpinnerInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Returns early when nothing changes. mIsEnabled is kept separately, and isEnabled reports it.
    if (mIsEnabled == enabled) {
      return;
    }
    super.setEnabled(enabled);
    mLowAgeSpinner.setEnabled(enabled);
    mMaxAgeSpinner.setEnabled(enabled);
    mIsEnabled = enabled;
  }

  @Override
  public boolean isEnabled() {
    return mIsEnabled;
  }

  /**
   * Utility class to reflect the age state of the widget.
   */
  private static class SavedState extends BaseSavedState {

    /**
     * Parcelable requires this creator so the system can rebuild SavedState from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR =
        new Creator<SavedState>() {

          @Override
          public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
          }

          @Override
          public SavedState[] newArray(int size) {
            return new SavedState[size];
          }
        };

    private final int mMaxAge;

    private final int mMinAge;

    private SavedState(Parcelable superState, int maxValue, int minValue) {
      super(superState);
      mMaxAge = maxValue;
      mMinAge = minValue;
    }

    private SavedState(Parcel in) {
      super(in);
      // Reads max and then min, the same order writeToParcel writes them. Both methods must stay
      // in step.
      mMaxAge = in.readInt();
      mMinAge = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(mMaxAge);
      dest.writeInt(mMinAge);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    // Saves the ages as parsed from the spinners' text, with max first and min second.
    return new SavedState(superState, getMaxAge(), getMinAge());
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state is the SavedState produced by onSaveInstanceState.
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    // The values are set first and then adjusted. isMaxAgeChange is not stored in the parcel, so
    // on a freshly created view it is false and the low-spinner path runs. For example, restoring
    // max 30 and min 40 would raise the high spinner to 40.
    mMaxAgeSpinner.setValue(ss.mMaxAge);
    mLowAgeSpinner.setValue(ss.mMinAge);
    if (isMaxAgeChange) {
      updateSpinnersMaxAge();
    } else {
      updateSpinnersMinAge();
    }
  }

  /**
   * Set to true by updateSpinnersMaxAge and to false by updateSpinnersMinAge. It remembers which
   * spinner moved last.
   */
  boolean isMaxAgeChange = false;

  /**
   * Pulls the low spinner down to the high value when needed. For example, if high moves to 25
   * while low is 30, low becomes 25. It then copies mStartAge..mEndAge onto both spinners.
   */
  private void updateSpinnersMaxAge() {
    if (getMaxAge() < getMinAge()) {
      mLowAgeSpinner.setValue(getMaxAge());
    }
    mMaxAgeSpinner.setMinValue(mStartAge);
    mMaxAgeSpinner.setMaxValue(mEndAge);
    mMaxAgeSpinner.setWrapSelectorWheel(false);

    mLowAgeSpinner.setMinValue(mStartAge);
    mLowAgeSpinner.setMaxValue(mEndAge);
    mLowAgeSpinner.setWrapSelectorWheel(false);

    isMaxAgeChange = true;

  }

  /**
   * Mirrors updateSpinnersMaxAge, raising the high spinner instead. For example, if low is 40 and
   * high is 35, high becomes 40.
   */
  private void updateSpinnersMinAge() {

    if (getMinAge() > getMaxAge()) {
      mMaxAgeSpinner.setValue(getMinAge());
    }
    mMaxAgeSpinner.setMinValue(mStartAge);
    mMaxAgeSpinner.setMaxValue(mEndAge);
    mMaxAgeSpinner.setWrapSelectorWheel(false);

    mLowAgeSpinner.setMinValue(mStartAge);
    mLowAgeSpinner.setMaxValue(mEndAge);
    mLowAgeSpinner.setWrapSelectorWheel(false);

    isMaxAgeChange = false;
  }

  /**
   * Sets whether the spinners are shown.
   * 
   * @param shown True if the spinners are to be shown.
   */
  public void setSpinnersShown(boolean shown) {
    mSpinners.setVisibility(shown ? VISIBLE : GONE);
  }

  /**
   * Sets the IME options for a spinner based on its ordering.
   * 
   * @param spinner The spinner.
   * @param spinnerCount The total spinner count.
   * @param spinnerIndex The index of the given spinner.
   */
  private void setImeOptions(NumberPicker spinner, int spinnerCount, int spinnerIndex) {
    final int imeOptions;
    // Every spinner except the last gets a Next action. With two spinners, index 0 (low) gets NEXT
    // and index 1 (high) gets DONE.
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
    // 'L' places the low spinner first and 'H' places the high spinner second.
    char[] order = {'L', 'H'};
    final int spinnerCount = order.length;
    for (int i = 0; i < spinnerCount; i++) {
      switch (order[i]) {
        case 'L':
          mSpinners.addView(mLowAgeSpinner);
          setImeOptions(mLowAgeSpinner, spinnerCount, i);
          break;
        case 'H':
          mSpinners.addView(mMaxAgeSpinner);
          setImeOptions(mMaxAgeSpinner, spinnerCount, i);
          break;
        default:
          throw new IllegalArgumentException();
      }
    }
  }

  private void setContentDescriptions() {
  }

  /**
   * Looks up the view by id and gives it a content description from a string resource. Nothing
   * happens if no such view exists.
   */
  private void trySetContentDescription(View root, int viewId, int contDescResId) {
    View target = root.findViewById(viewId);
    if (target != null) {
      target.setContentDescription(getContext().getString(contDescResId));
    }
  }

  /**
   * The callback used to indicate the user changed the age range.
   */
  public interface OnDateChangedListener {

    /**
     * Called upon an age change.
     * 
     * @param view The view associated with this listener.
     * @param maxAge The current max age.
     * @param minAge The current min age.
     * 
     */
    void onDateChanged(AgePicker view, int maxAge, int minAge);
  }

  /**
   * The callback used to indicate the user changed the age range.
   */
  public interface OnAgeChangedExtendListener {

    /**
     * Arguments come in (maxAge, minAge) order, the same as OnDateChangedListener.
     */
    void onAgeChanged(int maxAge, int minAge);
  }

}
