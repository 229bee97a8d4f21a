// Stand-in for the AMap POI search service: searches the POI data file named by the system property amap.pois.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final String TAG = "PoiSearch";
    private static final int CODE_OK = 1000;
    /** Answered when the data file cannot be read; any code but 1000 is a failure to the caller. */
    private static final int CODE_NO_DATA = 1900;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 0;

        /**
         * The data file has no categories, so ctgr is not used. city is a city code, city name
         * or area code; "" is the whole country.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Pages count from 0.
         */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onPoiSearched on the main thread with the query's page of the items whose title or
     * address contains the keyword, kept to the query's city when its city limit is set.
     */
    public void searchPOIAsyn() {
        PoiResult result = null;
        int rCode = CODE_OK;
        try {
            List<PoiItem> hits = new ArrayList<PoiItem>();
            for (PoiItem item : readPois()) {
                if (matches(item)) {
                    hits.add(item);
                }
            }
            int from = query.pageNum * query.pageSize;
            int to = Math.min(from + query.pageSize, hits.size());
            ArrayList<PoiItem> page = new ArrayList<PoiItem>();
            if (from < to) {
                page.addAll(hits.subList(from, to));
            }
            result = new PoiResult(query, page);
        } catch (IOException e) {
            Log.e(TAG, "cannot read the POI data file " + System.getProperty("amap.pois"), e);
            rCode = CODE_NO_DATA;
        }
        final PoiResult answer = result;
        final int answerCode = rCode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(answer, answerCode);
                }
            }
        });
    }

    private boolean matches(PoiItem item) {
        if (!item.getTitle().contains(query.keyword) && !item.getSnippet().contains(query.keyword)) {
            return false;
        }
        return !query.cityLimit || query.city.isEmpty() || inCity(item, query.city);
    }

    /**
     * city is the item's city code or city name, or an area code that holds the item's: a city's
     * (440300) or province's (440000) code covers the districts that start with 4403 or 44.
     */
    private static boolean inCity(PoiItem item, String city) {
        if (city.equals(item.getCityCode()) || city.equals(item.getCityName()) || city.equals(item.getAdCode())) {
            return true;
        }
        String prefix = city;
        while (prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix.length() < city.length() && item.getAdCode().startsWith(prefix);
    }

    /**
     * One POI a line, tab-separated: title, address, latitude, longitude, cityCode, cityName,
     * adCode, adName. Blank lines and lines starting with # are skipped.
     */
    private static List<PoiItem> readPois() throws IOException {
        String path = System.getProperty("amap.pois");
        if (path == null) {
            throw new IOException("system property amap.pois is not set");
        }
        List<PoiItem> pois = new ArrayList<PoiItem>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                LatLonPoint point = new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
                pois.add(new PoiItem(f[0], f[1], point, f[4], f[5], f[6], f[7]));
            }
        }
        return pois;
    }
}
