/*
 * Lets the user pick a city or place and returns it as a serializable City under the "BUNDLE"
 * extra with RESULT_OK. Setup loads the ten newest recent_search rows into the history list and
 * starts an AMap location request. The location callback moves locateState from 1 to 2 or 3 and
 * redraws the location row. Typing a keyword hides the location and history rows and runs paged
 * AMap POI searches limited to one city code, appending results to searchResults. Every pick is
 * first saved to recent_search. A pick in a city other than the one in the PREFSUTILS_OLD_LOCATION
 * preference asks for confirmation, and only a confirmed pick overwrites that preference.
 */
package com.oblanor.minions.UI;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.Adapter.ResultArrayAdapter;
import com.oblanor.minions.UI.Adapter.SearchResultAdapter;
import com.oblanor.minions.database.DatabaseHelper;
import com.oblanor.minions.model.City;
import com.oblanor.minions.util.DialogUtils;
import com.oblanor.minions.util.PermissionUtils;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.widget.EditTextWithDel;
import com.oblanor.minions.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索城市区域
 */
public class AmapSearchAct extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	/**
	 * The view fields are package-private and are not assigned in this class; the subclass's
	 * onViewChanged fills them, so any method that touches them can only run after that lookup.
	 */
	TextView titleView;
	
    EditTextWithDel searchInput;

    LinearLayout historyLayout;
    RelativeLayout locateLayout;
    ListView historyList;//历史区域搜索
    XListView searchResultList;
    TextView noResultView;
    /**
     * Starts at -1 because searchPoi increments before building the query, so the first search
     * asks for page 0; a failed search decrements it again so the same page is asked for next
     * time.
     */
    private int pageNum = -1;
    /**
     * Read by updateLocateView to choose what the location row shows; only onLocationChanged moves
     * it to 2 or 3.
     */
    private int locateState = 1;//1是正在定位2是定位成功3是定位失败

    TextView currentLocationView;//当前定位
    TextView locateHintView;//定位提示
    TextView cityView;//重新定位
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * searchResults accumulates every page of the current keyword and is cleared on a new keyword
     * or refresh; historyResults holds the rows read by loadRecentSearch, indexed directly by
     * history list position.
     */
    private ArrayList<City> searchResults, historyResults;
    private SearchResultAdapter historyAdapter;
    private ResultArrayAdapter searchAdapter;
    private AMapLocationClient locationClient;//高德定位插件

    /**
     * Runs from the subclass's onViewChanged once every view field is set, which makes it the
     * point where setupViews and the rest of the setup start.
     */
    void initTitle(){
        titleView.setText("展业区域搜索");
        setupViews();
    }

    void back()
    {
        finish();
    }

    /**
     * Wires the text watcher and both list listeners, then in this order fills history from the
     * database, attaches the history adapter and starts locating. searchAdapter is created below
     * the watcher, and the watcher only uses it once text changes.
     */
    void setupViews() {
        updateLocateView();
        searchResults = new ArrayList<City>();
        historyResults = new ArrayList<City>();
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                //输入关键字进行搜索
                if(s.toString() != null && !"".equals(s.toString())) {
                    // Any non-empty text starts a fresh search: old results are cleared, the
                    // location and history rows are hidden and pageNum goes back to -1, so
                    // searchPoi asks for page 0. Each keystroke builds a new query, and
                    // onPoiSearched drops responses that no longer match it. The result list is
                    // only made visible once onPoiSearched handles a response.
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                    locateLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    historyList.setVisibility(View.GONE);
                    pageNum = -1;
                    searchPoi(s.toString());
                } else {
                    locateLayout.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //显示历史搜索数据
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Parsed from the preference on the first click that finds it null and then kept for
            // this listener, so later clicks reuse the same parsed city.
            JSONObject oldLocation = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                try {
                    if (oldLocation == null) {
                        String cityLocation = PreferenceUtils.getStringPreference(AmapSearchAct.this, "PREFSUTILS_OLD_LOCATION", "");
                        if (!StringUtil.isEmpty(cityLocation)) {
                            oldLocation = new JSONObject(cityLocation);
                        }
                    }
                    // A city whose area id differs from the stored city needs confirmation, and
                    // the stored city is only overwritten on 确定. If the city is the same, or no
                    // city is stored, the selection returns at once.
                    if (oldLocation != null && !oldLocation.getString("cityCode").equals(historyResults.get(position).getAreaID())) {
                        DialogUtils.showConfirmDialog(AmapSearchAct.this, "提醒", "当前选择城市是"
                                        + oldLocation.getString("cityName") + ",是否切换到"
                                        + historyResults.get(position).getName(), "取消", "确定",
                                new DialogUtils.ConfirmListener() {

                                    @Override
                                    public void onRightClick() {
                                        // The stored value is a JSON object with cityName and
                                        // cityCode, the same keys read back here and in searchPoi.
                                        JSONObject cityLocationObj = new JSONObject();
                                        try {
                                            cityLocationObj.put("cityName", historyResults.get(position).getName());
                                            cityLocationObj.put("cityCode", historyResults.get(position).getAreaID());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        PreferenceUtils.putPreference(AmapSearchAct.this, "PREFSUTILS_OLD_LOCATION", cityLocationObj.toString());
                                        // saveRecentSearch can rewrite the item's area id when it
                                        // is not six characters long, and the same object is then
                                        // put in the result, so the caller gets the rewritten id.
                                        saveRecentSearch(historyResults.get(position));

                                        Intent intent = new Intent();
                                        Bundle args = new Bundle();
                                        args.putSerializable("BUNDLE", historyResults.get(position));
                                        intent.putExtras(args);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                });
                    } else {
                        saveRecentSearch(historyResults.get(position));

                        Intent intent = new Intent();
                        Bundle args = new Bundle();
                        args.putSerializable("BUNDLE", historyResults.get(position));
                        intent.putExtras(args);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Marks locating as in progress ahead of requestLocation at the end of this method;
        // onLocationChanged later sets 2 or 3 and redraws.
        locateState = 1;
        historyList.setAdapter(historyAdapter);
	
		
		// Pull-to-refresh is on from the start, but load-more stays off until onPoiSearched gets a
		// non-empty list.
		searchResultList.setPullRefreshEnable(true);
		searchResultList.setPullLoadEnable(false);
		searchResultList.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onLoadMore() {
				// Keeps the list and pageNum as they are, so searchPoi appends the next page for
				// the same text.
				searchPoi(searchInput.getText().toString());
			}
			@Override
			public void onRefresh() {
                // Refresh restarts the current text from page 0, clearing the list and resetting
                // pageNum to -1 before searching.
                if (searchResults != null) {
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                }
                pageNum = -1;
				searchPoi(searchInput.getText().toString());
			}
		});
		// The adapter is built over searchResults itself, so adding to or clearing that list shows
		// up after notifyDataSetChanged.
		searchAdapter = new ResultArrayAdapter(this, searchResults);
		searchResultList.setAdapter(searchAdapter);
		this.searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
                // 列表带下拉头部，位置需减一
                City item = searchResults.get(position - 1);
                // As with history picks, saving first may update the item's area id before the
                // same object is put in the result.
                saveRecentSearch(item);

                Intent intent = new Intent();
                Bundle args = new Bundle();
                args.putSerializable("BUNDLE", searchResults.get(position - 1));
                intent.putExtras(args);
                setResult(RESULT_OK, intent);
                finish();
			}
		});
        // History is read only after both lists are wired; setHistoryAdapter then replaces the
        // adapter attached earlier with one over the filled list.
        loadRecentSearch();
		setHistoryAdapter(historyResults);
        // Locating starts last, after every view and adapter exists, since the callback calls
        // updateLocateView.
        requestLocation();
    }

    /**
     * Redraws the location row from locateState: 1 shows the spinner and hides the re-locate link,
     * 2 shows the located address and makes it clickable, 3 shows a choose-a-city hint. Each call
     * reattaches the re-locate handler. Case 2 reads location, which onLocationChanged sets before
     * it sets state 2. The subclass runs this on the UI thread.
     */
    void updateLocateView()
    {
        cityView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新定位
				requestLocation();
			}
		});
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.pbLocate);
        switch (locateState) {
            case 1:
                locateHintView.setText("正在定位");
                cityView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                locateHintView.setText("当前定位");
                cityView.setVisibility(View.VISIBLE);
                cityView.setText("重新定位");
                currentLocationView.setText(location.getAddress());
                progressBar.setVisibility(View.GONE);
                currentLocationView.setOnClickListener(new View.OnClickListener() {
                    // The same lazily parsed stored city as in the history listener.
                    JSONObject oldLocation = null;

                    @Override
                    public void onClick(View v) {
                        try {
                            if (oldLocation == null) {
                                String cityLocation = PreferenceUtils.getStringPreference(AmapSearchAct.this, "PREFSUTILS_OLD_LOCATION", "");
                                if (!StringUtil.isEmpty(cityLocation)) {
                                    oldLocation = new JSONObject(cityLocation);
                                }
                            }
                            // Maps the located district code to its city through wecare_area. The
                            // row whose areaID is the AMap ad code gives a father id, and the row
                            // whose areaID is that father id gives the city name. When a query
                            // finds no row, father or city stays empty; when it finds several, the
                            // last one wins.
                            DatabaseHelper dbHelper = new DatabaseHelper(AmapSearchAct.this);
                            SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
                            Cursor cursor = sqdb.rawQuery("select father from wecare_area where areaID = ?", new String[]{location.getAdCode()});
                            String father = "";
                            while (cursor.moveToNext()) {
                                father = cursor.getString(0);
                            }
                            cursor.close();
                            Cursor cursor2 = sqdb.rawQuery("select area from wecare_area where areaID = ?", new String[]{father});
                            String city = "";
                            while (cursor2.moveToNext()) {
                                city = cursor2.getString(0);
                            }
                            cursor2.close();
                            sqdb.close();
                            // The eight arguments follow the order used in onPoiSearched and
                            // loadRecentSearch. The father id sits where those pass the city code,
                            // and the looked-up city sits where they pass the city name, so the
                            // comparison below and the stored preference use the city, not the
                            // district.
                            final City currentPlace = new City(location.getLongitude() + "", location.getLatitude() + "", father, city, location.getPoiName(), location.getAddress(), location.getAdCode(), location.getCity());
                            // Same rule as for history picks: a different stored city asks first,
                            // while the same city or no stored city returns at once.
                            if (oldLocation != null && !oldLocation.getString("cityCode").equals(currentPlace.getAreaID())) {
                                DialogUtils.showConfirmDialog(AmapSearchAct.this, "提醒", "当前选择城市是"
                                                + oldLocation.getString("cityName") + ",是否切换到"
                                                + currentPlace.getName(), "取消", "确定",
                                        new DialogUtils.ConfirmListener() {

                                            @Override
                                            public void onRightClick() {
                                                JSONObject cityLocationObj = new JSONObject();
                                                try {
                                                    cityLocationObj.put("cityName", currentPlace.getName());
                                                    cityLocationObj.put("cityCode", currentPlace.getAreaID());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                PreferenceUtils.putPreference(AmapSearchAct.this, "PREFSUTILS_OLD_LOCATION", cityLocationObj.toString());
                                                saveRecentSearch(currentPlace);

                                                Intent intent = new Intent();
                                                Bundle args = new Bundle();
                                                args.putSerializable("BUNDLE", currentPlace);
                                                intent.putExtras(args);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }

                                            @Override
                                            public void onLeftClick() {

                                            }
                                        });
                            } else {
                                saveRecentSearch(currentPlace);
                                Intent intent = new Intent();
                                Bundle args = new Bundle();
                                args.putSerializable("BUNDLE", currentPlace);
                                intent.putExtras(args);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });break;
            case 3:
                locateHintView.setText("未定位到城市,请选择");
                cityView.setVisibility(View.VISIBLE);
                cityView.setText("重新定位");
                progressBar.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Last successful fix; null before the first one and after any failed one. searchPoi falls
     * back on its city code, and the current-location click reads its ad code and coordinates.
     */
    private AMapLocation location = null;
    /**
     * Without coarse location permission, this asks for it with request code 162 and waits for
     * onRequestPermissionsResult to start locating; otherwise it starts at once.
     */
    public void requestLocation() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    162);
        } else {
            // 启动定位
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 162) {
            // Only a single granted result starts locating. A denial or an empty result shows a
            // dialog whose onRightClick opens the app settings.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                DialogUtils.showConfirmDialog(this, "提醒", getString(R.string.permission_loacation_false), "取消", "确定",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onRightClick() {
                                PermissionUtils.openAppSettings(AmapSearchAct.this);
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
            }
        }

    }

    /**
     * Creates and starts a client only when none exists, so a re-locate tap while a request is
     * pending does nothing. stopLocation clears the field after each callback, so the next call
     * builds a new client.
     */
    public void startLocation() {
        if (null == locationClient) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            //初始化定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    /**
     * Puts item at the top of the history. An area id that is not six characters long is first
     * replaced by column 3 of the wecare_area row whose areaID equals the item's ad code; the last
     * match wins, and with no match the id stays unchanged. Any row with the same address is then
     * deleted, so each address is stored once, and a new row is inserted with the current time in
     * milliseconds as its date, which loadRecentSearch sorts by. The item is changed in place.
     */
    public void saveRecentSearch(City item) {
        //获取该城市的cityCode
        if (item.getAreaID().length() != 6) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            SQLiteDatabase dbRead = dbHelper.getWritableDatabase();
            Cursor cursor = dbRead.rawQuery("select * from wecare_area where areaID = " + item.getAdCode(), null);
            while (cursor.moveToNext()) {
                item.setAreaID(cursor.getString(3));
            }
            cursor.close();
            dbRead.close();
        }
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //如果插入的记录已经存在，则先删除旧记录
        String sql = "select * from recent_search where address = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(item.getAddress())});
        if (cursor.getCount() > 0) {
            db.delete("recent_search", "address = ?", new String[]{item.getAddress()});
        }
        cursor.close();

        //插入记录
        String sqlStr = "insert into recent_search(geoLng, geoLat, cityCode, cityName, title, address, adCode, adName, date) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        db.execSQL(sqlStr, new Object[]{String.valueOf(item.getGeoLng()), String.valueOf(item.getGeoLat()),
                String.valueOf(item.getAreaID()), String.valueOf(item.getName()), String.valueOf(item.getTitle()),
                String.valueOf(item.getAddress()), String.valueOf(item.getAdCode()), String.valueOf(item.getAdName()),
                String.valueOf(System.currentTimeMillis())});

        db.close();
    }

    /**
     * Appends the ten rows with the newest date to historyResults, reading columns 1 through 8 and
     * skipping column 0. It adds to whatever the list already holds; setupViews calls it once,
     * right after creating the list.
     */
    private void loadRecentSearch() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
        String sqlStr = "select * from recent_search order by date desc limit 0, 10";
        Cursor cursor = dbRead.rawQuery(sqlStr, null);
        while (cursor.moveToNext()) {
            City city = new City(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
            historyResults.add(city);
        }
        cursor.close();
        dbRead.close();
    }

    /**
     * Stored city, parsed on the first search that finds the preference and reused afterwards.
     */
    JSONObject cityJson = null;
	/**
	 * Advances pageNum and starts an asynchronous search for keyword, 20 items per page, limited
	 * to one city. The city code comes from the stored preference when there is one, otherwise
	 * from the last fix, and is empty with neither. Example: a new keyword resets pageNum to -1,
	 * so this call asks for page 0, and each load-more then asks for page 1, 2 and so on. query is
	 * replaced on each call, which lets onPoiSearched match responses to the latest call.
	 */
	protected void searchPoi(String keyword) {
        pageNum ++;
        String cityCode = location != null ? location.getCityCode() : "";
        try {
            if (cityJson == null) {
                String oldCity = PreferenceUtils.getStringPreference(this, "PREFSUTILS_OLD_LOCATION", "");
                if (!StringUtil.isEmpty(oldCity)) {
                    cityJson = new JSONObject(oldCity);
                    cityCode = cityJson.getString("cityCode");
                }
            } else {
                cityCode = cityJson.getString("cityCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        query = new PoiSearch.Query(keyword, "", cityCode);
		query.setCityLimit(true);//限制在当前城市
		query.setPageSize(20);
		query.setPageNum(pageNum);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	/**
	 * Builds a new adapter over the given list and attaches it in place of any earlier one.
	 */
	private void setHistoryAdapter(List<City> list) {
        historyAdapter = new SearchResultAdapter(this, list);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Handles one fix per request: every result, good or bad, ends in stopLocation, so a new fix
     * needs requestLocation again. Only LOCATION_SUCCESS keeps the location and sets state 2; a
     * null or failed result clears it and sets state 3.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation != null){
            if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功
                location = amapLocation;
                locateState = 2;
                updateLocateView();
            } else {
                //定位失败
                location = null;
                locateState = 3;
                updateLocateView();
            }
        } else {
            location = null;
            locateState = 3;
            updateLocateView();
        }
        stopLocation();
    }
    private void stopLocation(){
        // 停止定位
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
		
	}
	
	/**
	 * Only code 1000 with a non-null result and query is handled, and its items are used only when
	 * the query equals the latest one. Each POI becomes a City with its city code as the area id
	 * and its city name followed by the snippet as the address. The items are appended after
	 * earlier pages. Any other code stops both indicators and rolls pageNum back by one.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000 && result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {
                        ArrayList<PoiItem> poiItems = result.getPois();
                        for (PoiItem poiItem : poiItems)
                        {
                            City place = new City(poiItem.getLatLonPoint().getLongitude() + "", poiItem.getLatLonPoint().getLatitude() + "", poiItem.getCityCode(), poiItem.getCityName(), poiItem.getTitle(), poiItem.getCityName() + poiItem.getSnippet(), poiItem.getAdCode(), poiItem.getAdName());
                            searchResults.add(place);
                        }
					// searchResults holds every page so far, so a later empty page still counts as
					// results. Example: 20 items from page 0 plus none from page 1 leave 20, and
					// the list stays shown.
					if(searchResults.size()<=0){
						searchResultList.stopRefresh();
						searchResultList.stopLoadMore();
						noResultView.setVisibility(View.VISIBLE);
						searchResultList.setVisibility(View.GONE);
					}else{
						searchResultList.stopRefresh();
						searchResultList.stopLoadMore();
						searchResultList.setPullLoadEnable(true);
						noResultView.setVisibility(View.GONE);
						searchResultList.setVisibility(View.VISIBLE);
						searchAdapter.notifyDataSetChanged();
					}
				}
		} else {
            --pageNum;
			searchResultList.stopRefresh();
			searchResultList.stopLoadMore();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		setResult(RESULT_CANCELED);
	}

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
