/*
 * Shows a bottom-anchored dialog with up to three NumberPicker wheels for province, city and
 * district, built in code. The province list is copied from CityData. The city and district wheels
 * are rebuilt from whatever the wheel above currently selects, so each change in an upper wheel
 * resets the wheels below it to their first item. reset() preselects by matching the names in
 * CityConfig and falls back to index 0. The confirm button passes the selected entities to the
 * listener, while only the cancel button calls dismiss(). Which wheels are visible is fixed once,
 * at construction, from the config's WheelType.
 */
package com.u17.comic.phone.addresmanage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.u17.comic.phone.addresmanage.ui.util.CityConfig;
import com.u17.comic.phone.addresmanage.ui.util.CityData;
import com.u17.loader.entitys.addresmanage.CityEntity;
import com.u17.loader.entitys.addresmanage.DistrictEntity;
import com.u17.loader.entitys.addresmanage.ProvinceEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择框：底部弹出，省、市、区三列滚轮，点"确定"后回调选中的省市区。
 * 显示几列由CityConfig.WheelType决定，打开时按CityConfig中的名字预选。
 */
public class RegionPickerDialog extends Dialog {

    /**
     * Called from the confirm button; a level is also reported as null when its list is empty.
     */
    public interface OnRegionSelectedListener {
        /** 未显示的列回调null */
        void onRegionSelected(ProvinceEntity province, CityEntity city, DistrictEntity district);
    }

    /**
     * May be null; then all three wheels are shown and nothing is preselected by name.
     */
    private final CityConfig config;
    /**
     * Owned by the dialog; setCityData clears and refills it, and the province wheel's value
     * always indexes into it.
     */
    private final List<ProvinceEntity> provinces = new ArrayList<>();
    /**
     * The three pickers are created in createContentView and are non-null once the constructor has
     * run.
     */
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;
    private OnRegionSelectedListener listener;

    /**
     * The content view must be built before setCityData, because reset() writes to the pickers.
     */
    public RegionPickerDialog(Activity activity, CityConfig config, CityData cityData) {
        super(activity);
        this.config = config;
        // The no-title feature has to be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(activity));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCityData(cityData);
    }

    /**
     * 换成新的省市区数据，并回到预选项
     */
    public void setCityData(CityData cityData) {
        // The list is cleared first so old provinces never mix with new ones; null or empty data
        // leaves every wheel with a single blank entry.
        provinces.clear();
        if (cityData != null && !cityData.isEmpty()) {
            provinces.addAll(cityData.getProvinceList());
        }
        reset();
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 回到配置中预选的省市区(没有预选时为第一项)
     */
    public void reset() {
        // indexOfProvince returns -1 for no match, which Math.max turns into 0; for example, a
        // configured province absent from the data selects the first province.
        int p = Math.max(0, indexOfProvince(config == null ? null : config.getProvince()));
        // setValues leaves the wheel at 0; the wheel is moved to p only when there are provinces,
        // since an empty wheel holds just one blank entry.
        setValues(provincePicker, provinceNames());
        if (!provinces.isEmpty()) {
            provincePicker.setValue(p);
        }
        // getCities reads the province wheel, so this must come after provincePicker.setValue.
        int c = Math.max(0, indexOfCity(getCities(), config == null ? null : config.getCity()));
        updateCities(c);
        // getDistricts reads the city wheel, so this must come after updateCities.
        int d = Math.max(0, indexOfDistrict(getDistricts(), config == null ? null : config.getDistrict()));
        updateDistricts(d);
    }

    private View createContentView(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtils.dip2px(activity, 15);
        TextView cancel = createButton(activity, "取消", padding);
        View space = new View(activity);
        TextView confirm = createButton(activity, "确定", padding);
        bar.addView(cancel);
        // The zero-width spacer with weight 1 pushes cancel to the left edge and confirm to the
        // right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = createPicker(activity, wheels, true);
        // A null config behaves like PRO_CITY_DIS.
        CityConfig.WheelType type = config == null ? CityConfig.WheelType.PRO_CITY_DIS : config.getWheelType();
        // Hidden wheels still receive values, because getDistricts reads the city wheel even when
        // only two levels are shown.
        cityPicker = createPicker(activity, wheels, type != CityConfig.WheelType.PRO);
        districtPicker = createPicker(activity, wheels, type == CityConfig.WheelType.PRO_CITY_DIS);
        root.addView(wheels);

        // Cities are rebuilt before districts, because updateDistricts reads the new value of the
        // city wheel.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities(0);
                updateDistricts(0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts(0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRegionSelected(getSelectedProvince(), getSelectedCity(), getSelectedDistrict());
                }
            }
        });
        return root;
    }

    private TextView createButton(Activity activity, String text, int padding) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(16);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so values can
     * only be scrolled, not typed; all wheels share the width equally.
     */
    private NumberPicker createPicker(Activity activity, LinearLayout parent, boolean visible) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setVisibility(visible ? View.VISIBLE : View.GONE);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** 换数据前先把最大值调小，避免displayedValues比范围短 */
    private static void setValues(NumberPicker picker, String[] values) {
        // With the empty case handled, the range 0..length-1 always matches the array; for
        // example, 0 names gives max 0 and one blank label, and 5 names gives max 4.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // The value is reset to 0 so that callers can then select a specific index.
        picker.setValue(0);
    }

    private void updateCities(int index) {
        List<CityEntity> cities = getCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        setValues(cityPicker, names);
        // An index outside the new list is ignored and the wheel stays at 0.
        if (index < names.length) {
            cityPicker.setValue(index);
        }
    }

    private void updateDistricts(int index) {
        List<DistrictEntity> districts = getDistricts();
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = districts.get(i).getName();
        }
        setValues(districtPicker, names);
        if (index < names.length) {
            districtPicker.setValue(index);
        }
    }

    private String[] provinceNames() {
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        return names;
    }

    private ProvinceEntity getSelectedProvince() {
        // This stays in range because setValues sets the province wheel's max to provinces.size()
        // - 1.
        return provinces.isEmpty() ? null : provinces.get(provincePicker.getValue());
    }

    private List<CityEntity> getCities() {
        ProvinceEntity province = getSelectedProvince();
        // With no province or no city list, a fresh empty list is returned and nothing is stored.
        return province == null || province.getCityList() == null ? new ArrayList<CityEntity>() : province.getCityList();
    }

    private CityEntity getSelectedCity() {
        List<CityEntity> cities = getCities();
        // A hidden city wheel reports null even though its values are kept up to date.
        return cityPicker.getVisibility() != View.VISIBLE || cities.isEmpty() ? null : cities.get(cityPicker.getValue());
    }

    private List<DistrictEntity> getDistricts() {
        List<CityEntity> cities = getCities();
        // The city index is clamped to the last city, so a stale wheel value cannot read past the
        // list; for example, value 5 with 3 cities reads city 2.
        CityEntity city = cities.isEmpty() ? null : cities.get(Math.min(cityPicker.getValue(), cities.size() - 1));
        // Districts are read from the selected city's getCityList().
        return city == null || city.getCityList() == null ? new ArrayList<DistrictEntity>() : city.getCityList();
    }

    private DistrictEntity getSelectedDistrict() {
        List<DistrictEntity> districts = getDistricts();
        // This follows the same rule as getSelectedCity: a hidden wheel or an empty list gives
        // null.
        return districtPicker.getVisibility() != View.VISIBLE || districts.isEmpty() ? null : districts.get(districtPicker.getValue());
    }

    private int indexOfProvince(String name) {
        // A null or empty name returns -1 without scanning; with duplicate names the first exact
        // match wins.
        for (int i = 0; !TextUtils.isEmpty(name) && i < provinces.size(); i++) {
            if (name.equals(provinces.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfCity(List<CityEntity> cities, String name) {
        // This matches the same way as indexOfProvince, but in the given city list.
        for (int i = 0; !TextUtils.isEmpty(name) && i < cities.size(); i++) {
            if (name.equals(cities.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfDistrict(List<DistrictEntity> districts, String name) {
        // This matches the same way as indexOfProvince, but in the given district list.
        for (int i = 0; !TextUtils.isEmpty(name) && i < districts.size(); i++) {
            if (name.equals(districts.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }
}
