/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district, built
 * in code. The constructor first loads the bundled JSON into name-keyed lookup maps, then builds
 * the views; that order matters because initView ends by reading those maps. Turning a wheel
 * resets every wheel to its right to its first entry. Confirm reports the chosen names and the
 * district code to the registered listener, then closes.
 */
package com.symevia.kangbao.view.CustomCityPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区选择对话框，数据来自 assets/province_data.json
 */
public class CityPickerDialog extends Dialog {

    /**
     * 选择结果：显示文字、省、市、区、区的行政区划代码
     */
    public interface CityPickerResultInterface {
        /**
         * text is the joined display string; area_code is null when codeDatasMap holds no entry
         * for the city and district pair.
         */
        void cityPickerResult(String text, String province, String city, String district, String area_code);
    }

    /**
     * Optional; when it is null, confirm only closes the dialog.
     */
    private CityPickerResultInterface cityPickerResultInterface;

    private String[] provinceDatas;                                       // 所有省
    private Map<String, String[]> citisDatasMap = new HashMap<>();        // 省 - 市
    /**
     * Keyed by city name alone, so two cities with the same name in different provinces share one
     * entry, and the later one in the file wins.
     */
    private Map<String, String[]> districtDatasMap = new HashMap<>();     // 市 - 区
    /**
     * The key is the city name followed directly by the district name, e.g. city "C" and district
     * "D" give "CD".
     */
    private Map<String, String> codeDatasMap = new HashMap<>();           // 市+区 - 代码

    private NumberPicker np_province;
    private NumberPicker np_city;
    private NumberPicker np_district;

    public CityPickerDialog(Context context) {
        super(context);
        // Has to run before any content is set, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initDatas must run before initView, whose final checkDataPosition call reads
        // provinceDatas and the maps.
        initDatas();
        initView();
    }

    public void setCityPickerResultInterface(CityPickerResultInterface cityPickerResultInterface) {
        this.cityPickerResultInterface = cityPickerResultInterface;
    }

    /**
     * 定位到已有的省市区（找不到的取第一项）
     */
    public void checkDataPosition(String province, String city, String district) {
        // Each level is set before the next is read, so cities come from the province just chosen
        // and districts from the city just chosen; setValue doesn't fire the change listeners, so
        // the dependent wheels are refreshed here by hand. A name that isn't found, or is null,
        // falls back to the first entry.
        setValues(np_province, provinceDatas, indexOf(provinceDatas, province));
        String[] cities = citisDatasMap.get(currentProvince());
        setValues(np_city, cities, indexOf(cities, city));
        String[] districts = districtDatasMap.get(currentCity());
        setValues(np_district, districts, indexOf(districts, district));
    }

    private void initView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv_cancel = createButton("取消");
        TextView tv_title = new TextView(context);
        tv_title.setText("选择地区");
        tv_title.setGravity(Gravity.CENTER);
        TextView tv_confirm = createButton("确定");
        bar.addView(tv_cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(tv_confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        np_province = createPicker();
        np_city = createPicker();
        np_district = createPicker();
        pickers.addView(np_province, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(np_city, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(np_district, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        // Bottom gravity, zero decor padding and a MATCH_PARENT width make the dialog span the
        // full width at the screen's bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // 省变化时刷新市和区，市变化时刷新区
        np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets both lower wheels to their first entries; the district
                // list is read from the city just set, not the previous one.
                setValues(np_city, citisDatasMap.get(currentProvince()), 0);
                setValues(np_district, districtDatasMap.get(currentCity()), 0);
            }
        });
        np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setValues(np_district, districtDatasMap.get(currentCity()), 0);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are read from the wheels as shown now; e.g. province "P", city "P" and
                // district "D" give text "PD", while city "C" would give "PCD".
                String province = currentProvince();
                String city = currentCity();
                String district = np_district.getDisplayedValues()[np_district.getValue()];
                // 直辖市省市同名，只显示一次
                String text = province.equals(city) ? province + district : province + city + district;
                if (cityPickerResultInterface != null) {
                    // The code lookup rebuilds the same city-plus-district key used in initDatas.
                    cityPickerResultInterface.cityPickerResult(text, province, city, district,
                            codeDatasMap.get(city + district));
                }
                dismiss();
            }
        });

        // null matches no name in indexOf, so each wheel starts on its first entry.
        checkDataPosition(null, null, null);
    }

    private TextView createButton(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp(16), 0, dp(16), 0);
        textView.setTextColor(Color.parseColor("#FF6600"));
        return textView;
    }

    private NumberPicker createPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // opening the keyboard, so values can only be scrolled, not typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // No wrapping: scrolling stops at the first and last entries.
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private void setValues(NumberPicker picker, String[] values, int index) {
        // Clearing the old array first keeps the range change from being checked or read against
        // it, since its length may differ, e.g. when 20 cities are replaced by 5.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // values must hold at least one entry: an empty array would set max to -1, which
        // NumberPicker rejects, and a null array (a name missing from the maps) throws.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(index);
    }

    private String currentProvince() {
        // The wheel's value indexes straight into its displayed array, which setValues always
        // installs with the range 0 to length-1.
        return np_province.getDisplayedValues()[np_province.getValue()];
    }

    private String currentCity() {
        return np_city.getDisplayedValues()[np_city.getValue()];
    }

    private int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        // No match selects the first entry instead of failing.
        return 0;
    }

    /**
     * 解析省市区的数据
     */
    private void initDatas() {
        try {
            // The whole asset is read into memory first, because JSONArray needs the complete
            // text.
            InputStream input = getContext().getAssets().open("province_data.json");
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            input.close();
            // Expected shape: an array of provinces, each with a name and a city array; each city
            // has a name and a district array, and each district has a name and a code.
            JSONArray provinces = new JSONArray(output.toString("UTF-8"));
            List<String> provinceList = new ArrayList<>();
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                JSONArray cities = province.getJSONArray("city");
                String[] cityNames = new String[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames[j] = city.getString("name");
                    JSONArray districts = city.getJSONArray("district");
                    String[] districtNames = new String[districts.length()];
                    for (int k = 0; k < districts.length(); k++) {
                        JSONObject district = districts.getJSONObject(k);
                        districtNames[k] = district.getString("name");
                        codeDatasMap.put(cityNames[j] + districtNames[k], district.getString("code"));
                    }
                    districtDatasMap.put(cityNames[j], districtNames);
                }
                provinceList.add(province.getString("name"));
                citisDatasMap.put(province.getString("name"), cityNames);
            }
            // Provinces keep the file's order, which is the order the first wheel shows.
            provinceDatas = provinceList.toArray(new String[provinceList.size()]);
        } catch (IOException | JSONException e) {
            // A missing or malformed file makes the constructor throw an unchecked exception, so
            // the dialog can't be built without its data.
            throw new RuntimeException("province_data.json", e);
        }
    }

    private int dp(float value) {
        // Rounds dp to the nearest pixel, e.g. 44 dp at density 1.5 gives 66.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
