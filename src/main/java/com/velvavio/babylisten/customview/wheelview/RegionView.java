/*
 * Two wheels, province and city, are built from a string-array resource where each entry is a
 * province, a bar, then comma-separated cities. mProvinces and mCities share indexes, so the
 * province wheel's value picks which city list is shown, and picking a province resets the city
 * wheel to its first city.
 */
package com.velvavio.babylisten.customview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.velvavio.babylisten.R;

/**
 * 地区选择：省份和城市两个滚轮，数据来自 R.array.region_list（"省份|城市,城市,..."）。
 * getRegion() 返回 "省份 城市"。
 */
public class RegionView extends LinearLayout {
    private String[] mProvinces;
    private String[][] mCities;
    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;

    public RegionView(Context context) {
        this(context, null);
    }

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] regions = context.getResources().getStringArray(R.array.region_list);
        mProvinces = new String[regions.length];
        mCities = new String[regions.length][];
        for (int i = 0; i < regions.length; i++) {
            // The bar is escaped because split takes a regex; each entry must contain it, or
            // parts[1] throws. "A|B,C" gives province A with cities B and C.
            String[] parts = regions[i].split("\\|");
            mProvinces[i] = parts[0];
            mCities[i] = parts[1].split(",");
        }
        mProvincePicker = addPicker();
        mCityPicker = addPicker();
        setValues(mProvincePicker, mProvinces);
        // The city wheel starts with the first province's cities, matching the province wheel's
        // initial value 0.
        setValues(mCityPicker, mCities[0]);
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setValues(mCityPicker, mCities[newVal]);
            }
        });
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void setValues(NumberPicker picker, String[] values) {
        // 先清掉旧的显示值，再改范围，避免新范围比旧数组长时越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Reset to index 0 because the old selection may be past the end of the new list.
        picker.setValue(0);
    }

    /**
     * @return 当前选择的 "省份 城市"
     */
    public String getRegion() {
        int province = mProvincePicker.getValue();
        return mProvinces[province] + " " + mCities[province][mCityPicker.getValue()];
    }
}
