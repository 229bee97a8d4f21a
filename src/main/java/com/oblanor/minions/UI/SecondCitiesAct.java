/*
 * Lets the user pick a city and hands it back to the caller as a serializable City under the
 * "BUNDLE" extra with RESULT_OK. The main list shows three header rows (current location, hot
 * cities, "all") and then every level-2 area from the local database, sorted by first pinyin
 * letter. Typing in the search box swaps that list for a LIKE query's results. A side letter bar
 * and list scrolling both drive a floating overlay that shows the current section. A
 * coarse-location permission check starts an AMap location client, and its one-shot result moves
 * locateState from 1 (locating) to 2 (found) or 3 (failed), which controls how row 0 is drawn and
 * what tapping it does.
 */
package com.oblanor.minions.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oblanor.minions.R;
import com.oblanor.minions.database.DatabaseHelper;
import com.oblanor.minions.database.RecentCityDbHelper;
import com.oblanor.minions.model.City;
import com.oblanor.minions.util.DialogUtils;
import com.oblanor.minions.util.PermissionUtils;
import com.oblanor.minions.util.PinyinUtils;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.widget.EditTextWithDel;
import com.oblanor.minions.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Also serves as the scroll listener of the main list and the location listener of the AMap
 * client.
 */
public class SecondCitiesAct extends BaseActivity implements OnScrollListener, AMapLocationListener  {

	TextView titleView;
	@Override
	protected void onSetupViews() {
		
	}
	@Override
	protected void onLoadData() {
		
	}
	private TextView overlayView;
	private boolean overlayShown;
	private WindowManager windowManager;
	private Handler handler;
	private HideOverlayTask hideOverlayTask;

	ListView listView, searchListView;
	EditTextWithDel searchEdit;
	//搜索出来的数据Adapter
	private SearchResultAdapter searchAdapter;
	private BaseAdapter adapter;
	TextView emptyView;
	MyLetterListView letterListView;
	/**
	 * Replaced by each SectionedCityAdapter constructor, so it always matches the list most
	 * recently given to setCityAdapter.
	 */
	private HashMap<String, Integer> letterPositions;// 记录name首字母第一次出现时的position
	private String[] sectionLetters;//char里面的字母
	private ArrayList<City> headerCities;//集合中有“定位”，“热门”，“全部”，和全部城市，主要功能是list的显示
	private ArrayList<City> allCities;// 全部城市集合
	private ArrayList<City> hotCities;// 热门城市集合
	private ArrayList<City> searchResults;//搜索结果的集合
	private ArrayList<String> recentCities;//最近城市集合
	/**
	 * Set true by a touch scroll or fling and cleared only by LetterListener, so list jumps made
	 * from the letter bar do not trigger onScroll's overlay update.
	 */
	private boolean scrolling;//控制List滚动状态的boolean
	private String locatedCity;
	private RecentCityDbHelper dbHelper;//DB
	/**
	 * 1 means locating, 2 means found and 3 means failed; row 0's text, spinner and click action
	 * are all chosen from this value.
	 */
	private int locateState = 1;//用于判断是否定位到城市的标志常量
	/**
	 * Lets onLocationChanged act on only the first callback of each attempt; a retry from row 0
	 * sets it true again.
	 */
	private boolean locating;
	private AMapLocationClient locationClient;

	/**
	 * Orders cities by the first character of their pinyin only. Each pinyin must be non-empty, or
	 * substring throws.
	 */
	Comparator pinyinComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			City o1 = (City) lhs;
			City o2 = (City) rhs;
			return compare(o1, o2);
		}

		public int compare(City lhs, City rhs) {
            //对首字母进行加权
			String py1 = lhs.getPinyi().substring(0,1);
			String py2 = rhs.getPinyi().substring(0,1);
			int flag = py1.compareTo(py2);
			// Both branches give the same result, so equal first letters compare as 0; since
			// Collections.sort is stable, "baoding" and "beijing" keep the order the query
			// returned them in.
			if (flag == 0) {
				return py1.compareTo(py2);
			} else {
				return flag;
			}
		}
	};
	private AMapLocation location = null;

	@Override
	public void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
	}

	void setupTitle() {
		// The view fields must already be set when this runs, because setupCityViews uses them
		// directly.
		titleView.setText("选择城市");
		setupCityViews();
	}

	void handleBack() {
		String location = PreferenceUtils.getStringPreference(this, "PREFSUTILS_OLD_LOCATION","");
		// With no previous location saved, the dialog's buttons do nothing, so the user stays here
		// until a city is picked.
		if (StringUtil.isEmpty(location)){
			DialogUtils.showConfirmDialog(this, "提醒","请选择一个城市","取消","确定", new DialogUtils.ConfirmListener() {
				@Override
				public void onLeftClick() {

				}
				@Override
				public void onRightClick() {

				}
			});
		}else{
			finish();
		}
	}

	void setupCityViews(){
		
		// The lists are created before any listener can use them, and before addHeaderCities and
		// setCityAdapter fill them and build the adapter.
		headerCities = new ArrayList<City>();
		hotCities = new ArrayList<City>();
		searchResults = new ArrayList<City>();
		recentCities = new ArrayList<String>();

		letterListView.setOnTouchingLetterChangedListener(new LetterListener());
		dbHelper = new RecentCityDbHelper(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				if (s.toString() != null && !"".equals(s.toString())) {
					searchResults.clear();
					letterListView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);

					searchCities(s.toString());
					if(searchResults.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						searchListView.setVisibility(View.VISIBLE);
						searchAdapter.notifyDataSetChanged();
					}
				} else {
					letterListView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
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
		letterPositions = new HashMap<String, Integer>();
		handler = new Handler();
		hideOverlayTask = new HideOverlayTask();
		locating = true;

		listView.setOnItemClickListener(new OnItemClickListener() {// 内容区

					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();

						// Rows 0 to 2 are the header rows; rows 0 and 1 handle clicks in their own
						// child views, so only city rows return a result from here.
						if (position >= 3) {
							bundle.putSerializable("BUNDLE", headerCities
									.get(position));
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}

				});
		locateState = 1;
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		// The adapter holds this same list, so searchCities' additions show after
		// notifyDataSetChanged with no copy.
		searchAdapter = new SearchResultAdapter(this, searchResults);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE", searchResults.get(position));
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		
		// The overlay window must exist before the letter bar or scrolling can set its text.
		showOverlay();

		addHeaderCities();
		addHotCities();
		loadRecentCities();

		// The adapter's constructor computes letterPositions from headerCities, so the header and
		// city rows must already be in it.
		setCityAdapter(headerCities, hotCities, recentCities);

		checkLocationPermission();
	}


	//通过权限检查，申请运行时权限
	public void checkLocationPermission() {
		if (ContextCompat.checkSelfPermission(SecondCitiesAct.this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// Request code 162 is what onRequestPermissionsResult checks for.
			ActivityCompat.requestPermissions(SecondCitiesAct.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 162);
		} else {
			startLocation();
		}
	}

	//启动定位
	public void startLocation() {
		//初始化定位
		if (locationClient == null) {
			// Only created while no client exists; stopLocation nulls the field after each result,
			// so a retry builds a fresh client.
			locationClient = new AMapLocationClient(this);
			//声明AMapLocationClientOption对象
			AMapLocationClientOption locationOption = null;
			locationClient.setLocationListener(this);
			//初始化定位参数
			locationOption = new AMapLocationClientOption();
			//设置定位模式为Hight_Accuracy高精度模式。
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			locationClient.setLocationOption(locationOption);
			//启动定位
			locationClient.startLocation();
		}
	}

	private void addHeaderCities() {
		
		// getSectionLetter maps the pinyin values "0", "1" and "2" to these labels, so the letter
		// bar can jump to these rows by name.
		City locate = new City("定位", "","0");// “定位”的下标为0
		headerCities.add(locate);

		City hot = new City("热门", "", "1");// “热门”的下标为1
		headerCities.add(hot);

		City all = new City("全部", "","2");// "全部"的下标为2
		headerCities.add(all);

		allCities = loadAllCities();
		headerCities.addAll(allCities);
	}

	// 方法追加所有的热门城市至集合
	public void addHotCities() {
		// A fixed list of eleven cities; the hot-city grid's click position indexes straight into
		// this list.
		City city = null;

		city = new City("北京市", "110100","2");
		hotCities.add(city);

		city = new City("上海市", "310100","2");
		hotCities.add(city);

		city = new City("广州市", "440100","2");
		hotCities.add(city);

		city = new City("深圳市", "440300","2");
		hotCities.add(city);

		city = new City("武汉市", "420100","2");
		hotCities.add(city);

		city = new City("天津市", "120100","2");
		hotCities.add(city);

		city = new City("西安市", "610100","2");
		hotCities.add(city);

		city = new City("南京市", "320100","2");
		hotCities.add(city);

		city = new City("杭州市", "330100","2");
		hotCities.add(city);

		city = new City("成都市", "510100","2");
		hotCities.add(city);

		city = new City("重庆市", "500100","2");
		hotCities.add(city);

	}

	private void loadRecentCities() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Takes the three most recent rows by date and stores column 1 of each as a string.
		Cursor cursor = db.rawQuery("select * from recentcity order by date desc limit 0, 3", null);
		while (cursor.moveToNext()) {
			String city = cursor.getString(1);
			recentCities.add(city);
		}
		cursor.close();
		db.close();
	}

	// 不添加定位和热门，直接获取所有城市
	private ArrayList<City> loadAllCities() {
		// Any exception is printed and the method goes on to sort and return whatever rows were
		// read, which may be none.
		DatabaseHelper myDb = new DatabaseHelper(this);
		ArrayList<City> cities = new ArrayList<>();
		try {
			SQLiteDatabase db = myDb.getWritableDatabase();
			// Column indexes 1 to 5 of wecare_area are read in order into the five-argument City
			// constructor.
			Cursor cursor = db.rawQuery("select * from wecare_area where level = 2", null);
			while (cursor.moveToNext()) {
				City city = new City(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
				cities.add(city);
			}
			cursor.close();
			db.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		Collections.sort(cities, pinyinComparator);

		return cities;
	}

	private void searchCities(String keyword) {
		// Appends to searchResults, so the caller clears it first, as the text watcher does.
		DatabaseHelper myDb = new DatabaseHelper(this);
		try {
			SQLiteDatabase db = myDb.getWritableDatabase();
			// The keyword is bound as a parameter; a "%" or "_" typed by the user still acts as a
			// LIKE wildcard, since it sits inside the pattern.
			Cursor cursor = db.rawQuery("select * from wecare_area where (area like ? or pinyin like ?) and level = 2",
					new String[]{"%" + keyword + "%", "%" + keyword + "%"});
			while (cursor.moveToNext()) {
				City city = new City(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
				searchResults.add(city);
			}
			cursor.close();
			db.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		Collections.sort(searchResults, pinyinComparator);

	}

	private void setCityAdapter(final List<City> items,
			List<City> hotCities, List<String> recentCities) {
		// letterPositions and sectionLetters are rebuilt as a side effect of this constructor.
		adapter = new SectionedCityAdapter(this, items,
				hotCities, recentCities);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void showOverlay() {
		overlayShown = true;
		// Added to the window manager as a non-touchable, non-focusable translucent application
		// window, so it floats over the list without taking input.
		overlayView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayView, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added to the window manager directly, so it has to be removed here when
		// the activity goes away.
		if (windowManager != null) {
			windowManager.removeView(overlayView);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Later callbacks of the same attempt are ignored once the first has been handled.
		if(!locating) return;
		locating = false;
		if(aMapLocation != null) {
			if(aMapLocation != null && aMapLocation.getErrorCode()
					== AMapLocation.LOCATION_SUCCESS){
				location = aMapLocation;
				//定位成功回调信息，设置相关消息
				locatedCity = aMapLocation.getCity();
				locateState = 2;//定位成功
				// Re-setting the adapter makes the list rebuild its rows, so row 0 is redrawn with
				// the new locateState.
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				locateState = 3;//定位失败
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else {
			locateState = 3;//定位失败
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// Each attempt ends after one result, whether it succeeded or failed.
		stopLocation();
	}

	//停止定位
	private void stopLocation() {
		// 停止定位
		if (locationClient != null) {
			locationClient.stopLocation();
			// Destroying and nulling the client lets startLocation create a new one on retry.
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	/**
	 * Posted 1000 ms after each letter change or scroll to hide the overlay again.
	 */
	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}

	}

	private class LetterListener implements MyLetterListView.LetterChangeListener {
		@Override
		public void onTouchingLetterChanged(String letter) {
			// Stops onScroll from overwriting the overlay with the letter of the row that
			// setSelection brings up.
			scrolling = false;
			if (letterPositions.get(letter) != null) {
				int position = letterPositions.get(letter);
				listView.setSelection(position);
				overlayView.setText(letter);
				overlayView.setVisibility(View.VISIBLE);
				// Removing the pending task first restarts the one-second timer, so the overlay
				// hides one second after the last change. A letter with no row in letterPositions
				// changes nothing.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1000);
			}

		}
	}

	public class SectionedCityAdapter extends BaseAdapter {
		/**
		 * getItemViewType only returns 0 to 3; the count just has to be larger than every type it
		 * returns.
		 */
		final int viewTypeCount = 3 + 2;

		private LayoutInflater inflater;
		private List<City> items;
		private Context context;

		private List<City> hotCities;
		private List<String> recentCities;

		public SectionedCityAdapter(Context context, List<City> items,
									List<City> hotCities, List<String> recentCities) {
			this.inflater = LayoutInflater.from(context);

			this.items = items;
			this.context = context;
			this.hotCities = hotCities;
			this.recentCities = recentCities;

			// Records the first index of each section letter. For pinyins
			// "0","1","2","anshan","anyang","baoding" this gives 定位→0, 热门→1, 全部→2, A→3, B→5.
			letterPositions = new HashMap<String, Integer>();
			sectionLetters = new String[items.size()];
			String currentLetter;
			String previousLetter;
			for (int i = 0; i < items.size(); i++) {
				currentLetter = getSectionLetter(items.get(i).getPinyi());//获取

				previousLetter = i - 1 >= 0 ? getSectionLetter(items.get(i - 1)
						.getPinyi()) : " ";

				// 记录字母第一次出现时的位置
				if (!previousLetter.equals(currentLetter)) {
					letterPositions.put(currentLetter, i);
					// Entries are set only at section starts; all other slots stay null.
					sectionLetters[i] = currentLetter;
				}
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {

			// Row 0 is the location row, 1 the hot-city grid, 2 the "all" label, and every later
			// row is a city.
			if (position < 3)// 0:定位；1：热门；2：全部；其余：城市
				return position;
			return 3;
		}

		@Override
		public int getViewTypeCount() {
			return viewTypeCount;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			SectionViewHolder holder=null;
			switch (type) {
				case 0:
					// The header rows are inflated again on every call and never reuse
					// convertView.
					convertView = inflater.inflate(R.layout.frist_list_item, null);
					final TextView locateHintView = (TextView) convertView
							.findViewById(R.id.locateHint);
					final TextView locateView = (TextView) convertView
							.findViewById(R.id.lng_city);
					locateView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// State 2 is set only together with location, so location is non-null
							// here.
							if(locateState == 2) {
								DatabaseHelper myDb = new DatabaseHelper(SecondCitiesAct.this);
								SQLiteDatabase db = myDb.getWritableDatabase();
								City locatedArea = null;
								// Finds the located city's row by the location's adCode to take
								// its father code. The returned City uses the located name.
								// Without a row, row 0 shows the failed state, as a failed fix does.
								String sql = "select * from wecare_area where areaID = " + location.getAdCode();
								Cursor cursor = db.rawQuery(sql, null);
								while (cursor.moveToNext()) {
									locatedArea = new City(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
								}
								cursor.close();
								db.close();
								if (locatedArea == null) {
									locateState = 3;//定位失败
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									return;
								}
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("BUNDLE", new City(location.getCity(), locatedArea.getFather(), ""));
								intent.putExtras(bundle);
								setResult(Activity.RESULT_OK, intent);
								finish();
							} else if(locateState == 3) {
								// Before asking again, this resets to the locating state and
								// redraws the spinner, and sets locating so that the next callback
								// is accepted.
								locateState = 1;
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								locating = true;
								locatedCity = "";
								//进行重定位
								checkLocationPermission();
							}
						}
					});
					final ProgressBar pb = (ProgressBar) convertView
							.findViewById(R.id.pbLocate);

						// Row 0's hint text, city label and spinner are chosen from locateState;
						// any other value leaves the layout as inflated.
						if (locateState == 1) {
							locateHintView.setText("正在定位");
							locateView.setVisibility(View.GONE);
							pb.setVisibility(View.VISIBLE);
						} else if (locateState == 2) {
							locateHintView.setText("当前定位城市");
							locateView.setVisibility(View.VISIBLE);
							locateView.setText(locatedCity);
							pb.setVisibility(View.GONE);
						} else if (locateState == 3) {
							locateHintView.setText("未定位到城市,请选择");
							locateView.setVisibility(View.VISIBLE);
							locateView.setText("重新选择");
							pb.setVisibility(View.GONE);
						}

					break;
				case 1:
					convertView = inflater.inflate(R.layout.recent_city, null);
					GridView grid = (GridView) convertView
							.findViewById(R.id.recent_city);
					grid.setOnItemClickListener(new OnItemClickListener() {// 热门城市选择

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
														int position, long id) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									// The activity's hotCities is the same list the grid adapter
									// shows, so the click position matches the tapped cell.
									bundle.putSerializable("BUNDLE", SecondCitiesAct.this.hotCities.get(position));
									intent.putExtras(bundle);
									setResult(Activity.RESULT_OK, intent);
									finish();

								}
							});

						CityGridAdapter hotAdapter = new CityGridAdapter(context, hotCities);
						grid.setAdapter(hotAdapter);

					TextView recentHintView = (TextView) convertView
							.findViewById(R.id.recentHint);
						recentHintView.setText("热门城市");

					break;
				case 2:
					convertView = inflater.inflate(R.layout.total_item, null);
					break;
				case 3:
					// City rows reuse convertView and its holder; only type-3 rows share this
					// layout.
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.list_item, null);
						holder = new SectionViewHolder();
						holder.alphaView = (TextView) convertView
								.findViewById(R.id.alpha);
						holder.nameView = (TextView) convertView
								.findViewById(R.id.name);
						convertView.setTag(holder);
					} else {
						holder = (SectionViewHolder) convertView.getTag();
					}
					// Always true for city rows, which start at position 3.
					if (position >= 1) {
						//添加城市姓名
						holder.nameView.setText((items.get(position)).getName());
						String currentLetter = getSectionLetter(items
								.get(position).getPinyi());
						String previousLetter = position - 1 >= 0 ? getSectionLetter(items
								.get(position - 1).getPinyi()) : " ";
						// A letter header is shown on the first row of each section. Row 3's
						// previous row is "全部", so the first city always shows its letter.
						if (!previousLetter.equals(currentLetter)) {
							holder.alphaView.setVisibility(View.VISIBLE);
							holder.alphaView.setText(currentLetter);
						} else {
							holder.alphaView.setVisibility(View.GONE);
						}
					}
					break;
			}

			return convertView;
		}

		private class SectionViewHolder {
			TextView alphaView;
			TextView nameView;
		}
	}



	// 获得汉语拼音首字母
		private String getSectionLetter(String pinyin) {
			// Null or blank pinyin gives "#". A leading ASCII letter gives that letter in upper
			// case, e.g. "beijing" → "B". Otherwise only the exact strings "0", "1" and "2" map to
			// the header labels; anything else gives "#".
			if (pinyin == null) {
				return "#";
			}

			if (pinyin.trim().length() == 0) {
				return "#";
			}

			char c = pinyin.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				return (c + "").toUpperCase();//全部转成大写
			} else {
				// Exact matches only, so "01" falls through to "#".
				if(pinyin.equals("0")) {
					return "定位";
				}
				if(pinyin.equals("1")) {
					return "热门";
				}
				if(pinyin.equals("2")) {
					return "全部";
				}
				return "#";
			}
		}

	/**
	 * 网格城市适配器
	 * 
	 */
	 class CityGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<City> cities;
		private Context context;

		public CityGridAdapter(Context context, List<City> cities) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView.
			View view = inflater.inflate(R.layout.item_city, null);
			final TextView cityView = (TextView) view.findViewById(R.id.city);
			cityView.setText(cities.get(position).getName());


			return view;
		}

	}

	 private class SearchResultAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this empty list with the activity's searchResults, so both
		 * share one list.
		 */
		private ArrayList<City> cities =  new ArrayList<City>();
		private LayoutInflater inflater;
		
		public SearchResultAdapter(Context context, ArrayList<City> cities) {
			this.inflater = LayoutInflater.from(context);
			this.cities = cities;
		}
		
		@Override
		public int getCount() {
			return cities.size();
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new SearchViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}
			holder.nameView.setText(cities.get(position).getName());
			
			return convertView;
		}
		
		class SearchViewHolder {
			TextView nameView;
		}
	}

	@Override
	public void finish() {
		super.finish();
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 162) {
			// A single permission was asked for, so one result is expected; an empty result array,
			// as from a cancelled request, leads to the dialog.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocation();
			} else {
				DialogUtils.showConfirmDialog(SecondCitiesAct.this, "提醒",getString(R.string.permission_loacation_false),"取消","确定", new DialogUtils.ConfirmListener() {
					@Override
					public void onLeftClick() {

					}

					@Override
					public void onRightClick() {
						// Only the right-hand button acts, sending the user to the app's system
						// settings to grant location.
						PermissionUtils.openAppSettings(SecondCitiesAct.this);
					}
				});
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The idle state does not clear the flag; only a letter-bar touch does.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				scrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!scrolling)//未滚动
			return;
		if (overlayShown) {

			// headerCities is the list the main adapter shows, so firstVisibleItem indexes the
			// same row.
			String section = headerCities.get(firstVisibleItem).getName();
			String pinyin = headerCities.get(firstVisibleItem).getPinyi();
			// Header rows show their own label, e.g. row 1 shows "热门"; city rows show the
			// upper-cased first character of PinyinUtils.toPinyin applied to the stored pinyin.
			String sectionLetter = firstVisibleItem >= 3 ? PinyinUtils.toPinyin(pinyin).substring(0,1).toUpperCase() : section;
			overlayView.setText(sectionLetter);
			overlayView.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideOverlayTask);
			handler.postDelayed(hideOverlayTask, 1000);
		}
	}
}
