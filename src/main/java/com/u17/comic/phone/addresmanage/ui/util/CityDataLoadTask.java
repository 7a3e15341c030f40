/*
 * Loads the province, city and district JSON from assets on a background thread with Gson and
 * wraps it in CityData. The listener is called on the main thread unless the task was cancelled. A
 * missing asset, a parse error, or a null or empty result all produce null.
 */
package com.u17.comic.phone.addresmanage.ui.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.addresmanage.ProvinceEntity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * 在后台读取 assets 里的省市区数据（ProvinceEntity 列表的json），读完回调；读不到时回调 null。
 */
public class CityDataLoadTask extends AsyncTask<Void, Void, CityData> {

    /**
     * The file name relative to the assets root.
     */
    public static final String CITY_DATA_ASSET = "china_city_data.json";

    private OnCityDataLoadedListener listener;

    public CityDataLoadTask(OnCityDataLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected CityData doInBackground(Void... voids) {
        Reader reader = null;
        try {
            // The application-wide context opens the asset, and the text is decoded explicitly as
            // UTF-8.
            reader = new InputStreamReader(AppConfig.getContext().getAssets().open(CITY_DATA_ASSET), "UTF-8");
            // A TypeToken is needed so that Gson builds ProvinceEntity objects instead of generic
            // maps.
            ArrayList<ProvinceEntity> provinces = new Gson().fromJson(reader, new TypeToken<ArrayList<ProvinceEntity>>() {
            }.getType());
            if (provinces == null || provinces.isEmpty()) {
                return null;
            }
            return new CityData(provinces);
        } catch (Exception e) {
            return null;
        } finally {
            // The reader is closed in every case, and any error while closing is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(CityData cityData) {
        // A cancelled task calls no listener; a successful one delivers non-null data only.
        if (listener != null && !isCancelled()) {
            listener.onCityDataLoaded(cityData);
        }
    }

    public interface OnCityDataLoadedListener {
        void onCityDataLoaded(CityData cityData);
    }
}
