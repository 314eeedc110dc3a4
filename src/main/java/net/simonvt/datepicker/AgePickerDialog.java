/*
 * A dialog that holds an AgePicker inflated from a layout, along with Done and Back controls. Done
 * closes the dialog with cancel() and then reports the picker's ages to an optional listener. Back
 * only dismisses the dialog and reports nothing.
 */
package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.numberpicker.R;

public class AgePickerDialog extends Dialog {
    public AgePicker mAgePicker;


    Button mBtnDone;
    public ImageView btnBack;
    private onAgeSetListner mOnAgeSetListner;
    public void setOnAgeSetListener(onAgeSetListner onAgeSetListner){
        this.mOnAgeSetListner =onAgeSetListner;
    }
    
    public interface onAgeSetListner{
        void onAgeSet(AgePicker view, int startAge, int endAge);
    }

    public AgePickerDialog(Context context) {
        this(context, R.style.Theme_dialog);
    }

    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent and then set as the dialog's whole content.
        View view = inflater.inflate(R.layout.age_picker_dialog,null);
        setContentView(view);
        mAgePicker = (AgePicker) view.findViewById(R.id.datePicker);
        btnBack = (ImageView) view.findViewById(R.id.dialog_btn_back);
        mBtnDone = (Button) view.findViewById(R.id.dialog_btn_done);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is still read after cancel(). The listener receives min as startAge
                // and max as endAge, the reverse of the order AgePicker's own listeners use.
                cancel();
                if(mOnAgeSetListner != null){
                    mOnAgeSetListner.onAgeSet(mAgePicker,mAgePicker.getMinAge(),mAgePicker.getMaxAge());
                }
            }
        });
        
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
