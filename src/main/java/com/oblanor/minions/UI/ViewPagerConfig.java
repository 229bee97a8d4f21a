/*
 * Turns a WebFragment's content area into tabbed web pages described by a config JSON. setup reads
 * "scrollViewArray". For each entry it adds a page through addPage and inflates a tab into the
 * head view's LL_tab, so tab i refers to page i while the URLs are distinct. urlToIndex maps each
 * URL, minus the ServerUrls.mobileUrl part, to its index among the fragments so the same URL is
 * not added twice. Tab clicks switch pages without animation and update the cursor and the text
 * highlight.
 */
package com.oblanor.minions.UI;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblanor.minions.R;
import com.oblanor.minions.UI.Adapter.CustomFragmentAdapter;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.util.DensityUtil;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.widget.CustomViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerConfig implements ViewPager.OnPageChangeListener{

	private Context context;
	private WebFragment webFragment;
	/** 保存webView的包装容器 */
	private CustomViewPager viewPager;
	/** 顶部标签容器LL */
	private ArrayList<View> tabViews = new ArrayList<View>();
	/** 每个标签的基准长度(不含红点:还得"+15"才是加上红点后的长度) */
	private Integer tabWidthBase;
	private ArrayList<WebFragment> fragments = new ArrayList<WebFragment>();
	/** 配置参数 */
	private JSONObject config;
	private CustomFragmentAdapter pagerAdapter;
	/** 已浏览过的页面（首次加载后，可移除URL首部） */
	private ArrayMap<String,Integer> urlToIndex = new ArrayMap<String,Integer>();
	private FragmentManager fragmentManager;
	
	public ViewPagerConfig(Context context, WebFragment webFragment, FragmentManager fragmentManager,  JSONObject config) {
		super();
		this.context = context;
		this.webFragment = webFragment;
		this.config = config;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * 初始化viewPager
	 */
	public void setup() {
		JSONArray scrollViewArray = config.optJSONArray("scrollViewArray");
		if( null != scrollViewArray  &&  scrollViewArray.length()>0){
			// A visible content area means setup already ran, so a second call returns without
			// adding tabs or pages again.
			if(webFragment.contentView.getVisibility()==View.VISIBLE){
				return;
			}
			webFragment.contentView.setVisibility(View.VISIBLE);
			// With a bottom menu (isHaveMenu 1), the content area is stretched and given a 55dp
			// bottom margin, converted to pixels, to leave room for it.
			if(1 == config.optInt("isHaveMenu",0)){//如果有底部栏
				//高度
				RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) webFragment.contentView.getLayoutParams();
				contentLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				contentLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				contentLayoutParams.bottomMargin = DensityUtil.dip2px(this.context,55.0F);
				webFragment.contentView.setLayoutParams(contentLayoutParams);
			}
			View pagerLayout = (LayoutInflater.from(context)).inflate(R.layout.view_viewpager, null);
			webFragment.contentView.addView(pagerLayout);
			viewPager = (CustomViewPager)pagerLayout.findViewById(R.id.vp_content);
			// The adapter is set before the loop because addPage calls notifyDataSetChanged and
			// setOffscreenPageLimit on it and on the pager.
			pagerAdapter = new CustomFragmentAdapter(fragmentManager, fragments);
			viewPager.setOnPageChangeListener(this);
			viewPager.setAdapter(pagerAdapter);

			viewPager.setScrollble(false);

			for(int i=0;i<scrollViewArray.length();i++){
				JSONObject scrollViewInfo = null;
				try {
					scrollViewInfo = scrollViewArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An entry that is not a JSON object is logged and skipped, producing neither a
				// page nor a tab.
				if(null != scrollViewInfo){
					addPage(scrollViewInfo.optString("scrollViewUrl"));
					String scrollViewTitle = scrollViewInfo.optString("scrollViewTitle");
					// The base is 16dp per character, so a 4-character title gives 64dp. It is
					// overwritten per entry; updateBadges works each tab's base out from its title.
					tabWidthBase = scrollViewTitle.length() * 16;
					webFragment.headView.findViewById(R.id.tv_title).setVisibility(View.GONE);
					webFragment.headView.findViewById(R.id.LL_tab).setVisibility(View.VISIBLE);
					
					View item_title = (LayoutInflater.from(context)).inflate(R.layout.item_title_tab, null);
					
					RelativeLayout RL_title_tab = (RelativeLayout)item_title.findViewById(R.id.RL_title_tab);
					RelativeLayout.LayoutParams tab = (RelativeLayout.LayoutParams)RL_title_tab.getLayoutParams();
					tab.width = DensityUtil.dip2px(context, tabWidthBase);
					// Copied into a final local so each click handler keeps its own tab position.
					final int tabIndex = i;
					RL_title_tab.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewPager.setCurrentItem(tabIndex,false);
							updateCursor(tabIndex);
							updateTabSelection(tabIndex);
						}
					});
					TextView tv_tab = (TextView)item_title.findViewById(R.id.tv_tab);
					tv_tab.setText(scrollViewTitle);
					// Only the text highlight is set here; the cursor comes from selectPage.
					// Without "selected", the first tab is highlighted.
					if(i==config.optInt("selected"))
						tv_tab.setSelected(true);
					tabViews.add(item_title);
					LinearLayout LL_tab = (LinearLayout)webFragment.headView.findViewById(R.id.LL_tab);
					LL_tab.addView(item_title);
				}
			}
		
			//初始化当前页
			int selected = config.optInt("selected",0);
			selectPage(selected);

			// Leaves pagerLayout as the content area's only child.
			webFragment.contentView.removeAllViews();
			webFragment.contentView.addView(pagerLayout);
		}else{
			webFragment.contentView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @decripttion 更新标签处的小红点提醒
	 * @param badgeNumArray [{"badgeIndex":0,"badgeCount":2},...]
	 */
	public void updateBadges(JSONArray badgeNumArray) {
		// One bad entry, such as a missing key or a non-object, stops the loop. Earlier entries
		// stay applied and later ones are untouched.
		try {
			for (int i=0;i<badgeNumArray.length();i++) {
				JSONObject badgeInfo = badgeNumArray.getJSONObject(i);
				int index = badgeInfo.getInt("badgeIndex");
				// Indexes at or past the tab count are skipped.
				if(index >= tabViews.size())continue;//角标有错，越界
				TextView badgeText = (TextView) tabViews.get(index).findViewById(R.id.TV_num);
				int badgeCount = badgeInfo.getInt("badgeCount");
				View titleTab = tabViews.get(index).findViewById(R.id.RL_title_tab);
				RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams) titleTab.getLayoutParams();
				// The width is recomputed from the tab's current text at 16dp per character, and a
				// badge adds 15dp. A 2-character title goes from 32dp to 47dp, and counts above 99
				// show as "99".
				int tabWidthBase = ((TextView) tabViews.get(index).findViewById(R.id.tv_tab)).length() * 16;
				if(badgeCount>0){
					badgeText.setVisibility(View.VISIBLE);
					String countStr = badgeCount>99 ? "99" : "" + badgeCount;
					badgeText.setText(countStr);
					tabLayoutParams.width = DensityUtil.dip2px(context, tabWidthBase + 15);
				}else{
					badgeText.setVisibility(View.GONE);
					tabLayoutParams.width = DensityUtil.dip2px(context, tabWidthBase);
				}
				titleTab.setLayoutParams(tabLayoutParams);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 更新标签底部的指示条
	public void updateCursor(int index) {
		// Hides every cursor before showing the chosen one, so the index must be below the tab
		// count.
		for (View tabView : tabViews) {
				tabView.findViewById(R.id.cursor).setVisibility(View.GONE);
		}
		tabViews.get(index).findViewById(R.id.cursor).setVisibility(View.VISIBLE);
	}

	/**
	 * @decription 更新标签处的文字效果
	 * @param index
	 */
	public void updateTabSelection(int index) {
		for (View tabView : tabViews) {
			// 获得标签view中的文字
			TextView tvTab = (TextView) tabView.findViewById(R.id.tv_tab);
			// An index outside the tab range leaves every tab unselected.
			if (tabViews.indexOf(tabView) == index) {// 如果当前标签是要选择的
				tvTab.setSelected(true);
			} else {
				tvTab.setSelected(false);
			}
		}
	}

	public void addPage(String url) {
		if (StringUtil.isValid(url)) {
			try {
				// Every occurrence of the base URL is removed, so "x" and mobileUrl plus "x" share
				// the key "x".
				String key = url.replace(ServerUrls.mobileUrl, "");
				if (!urlToIndex.containsKey(key)) {
					// The map size equals the next fragment position because each new key appends
					// exactly one fragment.
					int newIndex = urlToIndex.size();
					urlToIndex.put(key, newIndex);
					fragments.add(createFragment(url, View.GONE));
					/** 必须要手动通知数据变更 */
					pagerAdapter.notifyDataSetChanged();
					// Keeps every page's fragment alive off screen. With one page the value is 0,
					// which ViewPager raises to its default.
					viewPager.setOffscreenPageLimit(fragments.size() - 1);
				} else {// 转到指定页面
					// A URL seen before switches to its existing page instead of adding another.
					int index = urlToIndex.get(key);
					if (index != -1) {
						viewPager.setCurrentItem(index, false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Packs the URL and the title visibility flag into the fragment arguments under the keys
	 * shown.
	 */
	private WebFragment createFragment(String url,int titleViewHide) {
		WebFragment fragment = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("webUrl", url);
		bundle.putInt("TITLE__VIEW_HIDE", titleViewHide);
		bundle.putInt("TITLE_STATUS", 2);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 选中第几页
	 * @param selected
	 */
	public void selectPage(int selected){
		// Values at or past the page count fall back to the first page.
		if(selected >= fragments.size()){
			selected = 0;
		}
		viewPager.setCurrentItem(selected, false);
		updateCursor(selected);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Page changes trigger no tab update, so the cursor and the text highlight change only through
	 * tab clicks and selectPage.
	 */
	@Override
	public void onPageSelected(int position) {
	}
}
