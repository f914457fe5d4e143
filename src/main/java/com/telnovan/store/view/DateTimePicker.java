/*
 * A date chooser built from three wheel pickers for year, month and day. Each wheel always keeps
 * the chosen value in its middle slot and labels the slots around it with dates computed from
 * mDate. A scroll moves mDate by the number of slots scrolled, rebuilds the wheels' labels so the
 * new date is centered again, and then reports the year, zero-based month and day to the
 * registered listener. Passing "MONTH" as scroll hides the day wheel.
 */
package com.telnovan.store.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telnovan.store.R;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout {



    private final NumberPicker mDateYearSpinner;
    private final NumberPicker mDateMonthSpinner;
    private final NumberPicker mDateDaySpinner;

    /**
     * One label per year-wheel slot; its length must cover the wheel range 0 to 1023 set in the
     * constructor.
     */
    private String[] mDateYearDisplayValues=new String[1024];

    private String[] mDateMonthDisplayValues=new String[12];

    private String[] mDateDayDisplayValues=new String[31];

    private int mYear;

    private int mMonth;

    private int mDay;

    private Calendar mDate;

    private TextView tv_date_day;

    /**
     * 日期改变监听器
     */
    public  interface  OnDateTimeChangedListener {
        public void onDateTimeChanged(DateTimePicker view , int year, int month,
                int dayOfMonth);
    }

    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    // 年份滚动控件的滚动监听器
    private NumberPicker.OnValueChangeListener mOnDateYearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mYear = mDateYearSpinner.getValue();
            // The wheel is always re-centered after a move, so newVal - oldVal is the number of
            // slots scrolled; for example, moving from slot 512 to 514 adds two years.
            mDate.add(Calendar.YEAR, newVal - oldVal);
            updateDateYearControl();
            // A 29 February moves to the 28th in a common year.
            updateDateDayControl();
            onDateTimeChanged();
        }
    };

    // 月份滚动控件的滚动监听器
    private NumberPicker.OnValueChangeListener mOnDateMonthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMonth = mDateMonthSpinner.getValue();
            mDate.add(Calendar.MONTH, newVal - oldVal);
            updateDateMonthControl();
            // December to January changes the year, and a 31st moves back in a shorter month.
            updateDateYearControl();
            updateDateDayControl();
            onDateTimeChanged();
        }
    };

    // 天滚动控件的滚动监听器
    private NumberPicker.OnValueChangeListener mOnDateDayChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mDay = mDateDaySpinner.getValue();
            // Calendar.add carries into larger fields, so stepping past the last day of a month
            // also advances mDate's month, and its year after December; both wheels follow.
            mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            updateDateDayControl();
            updateDateMonthControl();
            updateDateYearControl();
            onDateTimeChanged();
        }
    };

    public DateTimePicker(Context context, String scroll, long date) {
        super(context);
        mDate = Calendar.getInstance();
        mDate.setTimeInMillis(date);
        mYear = mDate.get(Calendar.YEAR);
        mMonth = mDate.get(Calendar.MONTH);
        mDay = mDate.get(Calendar.DATE);

        Log.i("test", "test::::" + mDay);

        inflate(context, R.layout.datedialog, this);



        // 初始化年份滚动控件
        mDateYearSpinner = (NumberPicker) findViewById(R.id.np_date_year);
        mDateYearSpinner.setMaxValue(1023);
        mDateYearSpinner.setMinValue(0);
        mDateYearSpinner.setValue(mYear);
        updateDateYearControl();
        mDateYearSpinner.setOnValueChangedListener(mOnDateYearChangedListener);

        // 初始化月份滚动空间
        mDateMonthSpinner = (NumberPicker) findViewById(R.id.np_date_month);
        mDateMonthSpinner.setMaxValue(11);
        mDateMonthSpinner.setMinValue(0);
        mDateMonthSpinner.setValue(mMonth);
        updateDateMonthControl();
        mDateMonthSpinner.setOnValueChangedListener(mOnDateMonthChangedListener);

        // 初始化天滚动控件
        mDateDaySpinner = (NumberPicker) findViewById(R.id.np_date_day);
        mDateDaySpinner.setMaxValue(30);
        mDateDaySpinner.setMinValue(0);
        mDateDaySpinner.setValue(mDay);
        updateDateDayControl();
        mDateDaySpinner.setOnValueChangedListener(mOnDateDayChangedListener);

        tv_date_day=(TextView) findViewById(R.id.tv_date_day);

        // Only the exact string "MONTH" hides the day wheel and its label; null or any other value
        // shows all three wheels.
        if("MONTH".equals(scroll)){
            tv_date_day.setVisibility(GONE);
            mDateDaySpinner.setVisibility(GONE);
        }
    }

    /**
     * 更新年份滚轮控件
     */
    private void updateDateYearControl() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mDate.getTimeInMillis());
        // Starting one step early is needed because the loop adds a year before writing each
        // label: slot 0 shows mDate minus 512 years and slot 512 shows mDate's own year.
        c.add(Calendar.YEAR, -513);
        //重写数组
        mDateYearSpinner.setDisplayedValues(null);
        for (int i = 0; i < 1024; ++i) {
            c.add(Calendar.YEAR, 1);
            mDateYearDisplayValues[i] = (String) DateFormat.format("yyyy",c);
        }
        mDateYearSpinner.setDisplayedValues(mDateYearDisplayValues);
        // Slot 512 always holds the selected date, which keeps every later scroll delta relative
        // to mDate.
        mDateYearSpinner.setValue(512);
        mDateYearSpinner.invalidate();
    }

    /**
     * 更新月份滚轮控件
     */
    private void updateDateMonthControl() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mDate.getTimeInMillis());
        // Works as for years: starting 7 months back puts 6 months before mDate in slot 0 and
        // mDate's month in slot 6. For example, March gives labels 09 through 08, with 03 in slot
        // 6.
        c.add(Calendar.MONTH, -7);
        //重写数组
        mDateMonthSpinner.setDisplayedValues(null);
        for (int i = 0; i < 12; ++i) {
            c.add(Calendar.MONTH, 1);
            mDateMonthDisplayValues[i] = (String) DateFormat.format("MM",c);
        }
        mDateMonthSpinner.setDisplayedValues(mDateMonthDisplayValues);
        mDateMonthSpinner.setValue(6);
        mDateMonthSpinner.invalidate();
    }

    /**
     * 更新天滚轮控件
     */
    private void updateDateDayControl(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mDate.getTimeInMillis());
        // Starting 16 days back puts mDate's day in slot 15, and labels cross month ends; for
        // example, the 3rd gives slot 0 a day from the previous month.
        c.add(Calendar.DAY_OF_MONTH, -16);
        //重写数组
        mDateDaySpinner.setDisplayedValues(null);
        for (int i = 0; i < 31; ++i) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            mDateDayDisplayValues[i] = (String) DateFormat.format("dd",c);
        }
        mDateDaySpinner.setDisplayedValues(mDateDayDisplayValues);
        mDateDaySpinner.setValue(15);
        mDateDaySpinner.invalidate();
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback)
    {
        mOnDateTimeChangedListener = callback;
    }

    /**
     * The month is passed as Calendar's zero-based value, so January arrives as 0.
     */
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            mOnDateTimeChangedListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR),
                    mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        }
    }

}
