/*
 * Three equal-width NumberPicker wheels for year, month and day, all starting at today's date;
 * changing the year or month recomputes the day wheel's range. The chosen date is read only when
 * getBirthdayTextAndNum() runs, and the two getters return what that call last stored, or null
 * before the first call.
 */
package com.velvavio.babylisten.customview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择：年、月、日三个滚轮。getBirthdayTextAndNum() 读取当前选择，
 * 之后 getBirthdayText() 返回显示和提交用的 "yyyy年MM月dd日"，getBirthdayNum() 返回 "yyyy-MM-dd"。
 */
public class BirthdayView extends LinearLayout {
    /** 可选的最早年份 */
    private static final int MIN_YEAR = 2000;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;
    private String mBirthdayText;
    private String mBirthdayNum;

    public BirthdayView(Context context) {
        this(context, null);
    }

    public BirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        // Years run from MIN_YEAR to the current year; Calendar months count from 0, hence the +1.
        mYearPicker = addPicker(MIN_YEAR, today.get(Calendar.YEAR), today.get(Calendar.YEAR));
        mMonthPicker = addPicker(1, 12, today.get(Calendar.MONTH) + 1);
        mDayPicker = addPicker(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheel is scrolled, not typed into.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** 日的范围随年月变化，例如 2016 年 2 月有 29 天 */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() leaves only this year and month to decide the length, with the month shifted
        // back to 0-based; April gives 30, and NumberPicker lowers a selected 31 to 30.
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 读取当前选择的日期，得到文本和数字两种形式
     */
    public void getBirthdayTextAndNum() {
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue();
        int day = mDayPicker.getValue();
        // Locale.US keeps the digits ASCII and %02d pads, so 2016, 3, 5 gives 2016年03月05日 and
        // 2016-03-05.
        mBirthdayText = String.format(Locale.US, "%d年%02d月%02d日", year, month, day);
        mBirthdayNum = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }

    public String getBirthdayText() {
        return mBirthdayText;
    }

    public String getBirthdayNum() {
        return mBirthdayNum;
    }
}
