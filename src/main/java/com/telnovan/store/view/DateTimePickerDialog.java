/*
 * Wraps the date wheel picker in an alert dialog with confirm and cancel buttons. Each date the
 * picker reports is copied into mDate, and mDate's milliseconds go to the listener when confirm is
 * pressed. The two constructors differ only in whether a scroll mode is passed on to the picker.
 */
package com.telnovan.store.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

public class DateTimePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener {

    private DateTimePicker mDateTimePicker;

    private OnDateTimeSetListener mOnDateTimeSetListener;

    /**
     * Starts at the constructor's date, the one the picker shows. Only year, month and day are
     * overwritten by picker changes, so the other fields keep that date's values.
     */
    private Calendar mDate = Calendar.getInstance();

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date);
    }

    public DateTimePickerDialog(Context context, long date) {
        super(context);

        // A null scroll mode shows all three wheels.
        mDate.setTimeInMillis(date);
        mDateTimePicker = new DateTimePicker(context,null, date);
        setView(mDateTimePicker);

        mDateTimePicker
                .setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
                    @Override
                    public void onDateTimeChanged(DateTimePicker view, int year,
                                                  int month, int dayOfMonth) {
                        mDate.set(Calendar.YEAR, year);
                        // The month arrives zero-based from the picker and is stored unchanged.
                        mDate.set(Calendar.MONTH, month);
                        mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    }
                });

        setButton("确定", this);
        setButton2("取消", (DialogInterface.OnClickListener) null);
        setTitle("请选择时间");
    }

    public DateTimePickerDialog(Context context, long date,String scroll) {
        super(context);

        mDate.setTimeInMillis(date);
        mDateTimePicker = new DateTimePicker(context,scroll, date);
        setView(mDateTimePicker);

        mDateTimePicker
                .setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
                    @Override
                    public void onDateTimeChanged(DateTimePicker view, int year,
                                                  int month, int dayOfMonth) {
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, month);
                        mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    }
                });

        setButton("确定", this);
        setButton2("取消", (DialogInterface.OnClickListener) null);
        setTitle("请选择时间");
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
            mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
        }
    }

}
