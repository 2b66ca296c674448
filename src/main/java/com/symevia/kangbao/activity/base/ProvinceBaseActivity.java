/*
 * Gives subclasses a map from city name to district names, built from a JSON asset.
 * initProvinceDatas reads the whole file into memory and parses it as an array of provinces, each
 * with a city array, each city with a district array. Each city name is stored with its districts,
 * and the provinces themselves are not kept. Subclasses call initProvinceDatas before they read
 * mDistrictDatasMap or mCurrentCityName.
 */
package com.symevia.kangbao.activity.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 带省市区数据的基类，数据来自 assets/province_data.json
 */
public class ProvinceBaseActivity extends BaseActivity {

    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();

    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;

    /**
     * 解析省市区的数据
     */
    protected void initProvinceDatas() {
        try {
            InputStream input = getAssets().open("province_data.json");
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The file is copied in 4096-byte chunks until read returns -1 at the end of the
            // stream, then decoded as UTF-8.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            input.close();
            JSONArray provinces = new JSONArray(output.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONArray cities = provinces.getJSONObject(i).getJSONArray("city");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    JSONArray districts = city.getJSONArray("district");
                    String[] districtNames = new String[districts.length()];
                    for (int k = 0; k < districts.length(); k++) {
                        districtNames[k] = districts.getJSONObject(k).getString("name");
                    }
                    // A city name that appears under two provinces keeps only the district list of
                    // the last one parsed.
                    mDistrictDatasMap.put(city.getString("name"), districtNames);
                }
            }
        } catch (IOException | JSONException e) {
            // A read or parse error is only logged, and the map keeps whatever entries were added
            // before it, possibly none.
            e.printStackTrace();
        }
    }
}
