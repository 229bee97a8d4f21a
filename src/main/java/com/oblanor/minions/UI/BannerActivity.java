/*
 * Shows one of three bundled HTML pages in a web view. The page is chosen by the name field of the
 * JSON params in a MethodInfo passed as the "BUNDLE" extra, and an empty or unknown name finishes
 * the activity. The activity registers on the default EventBus in onCreate, only if it is not
 * already registered, and unregisters in onDestroy.
 */
package com.oblanor.minions.UI;

import android.os.Bundle;
import android.widget.ImageView;

import com.oblanor.minions.analytics.model.TaggedSlot;
import com.oblanor.minions.message.MethodInfo;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.widget.CustomWebView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!EventBus.getDefault().isRegistered(this)) {
        	EventBus.getDefault().register(this);
        }
	}
	
	ImageView imageView;
	CustomWebView webView;
	
	/**
	 * Needs webView to be set, so it runs from the subclass after the view lookup. A missing extra
	 * or params that are not valid JSON leave name empty, which finishes the activity. The names
	 * are matched exactly, including case, against files under android_asset/banner.
	 */
	void loadBanner()
	{
		String name = "";
		Serializable serializable = getIntent().getSerializableExtra("BUNDLE");
		if (serializable != null )  {
			MethodInfo methodInfo = (MethodInfo) serializable;
			JSONObject params;
			try {
				params = new JSONObject(methodInfo.mMethodParams);
				name = params.optString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(StringUtil.isEmpty(name))
		{
			finish();
		}
	
		if ("novicePage".equals(name))
		{
			webView.loadUrl("file:///android_asset/banner/novicePage.html");
		}
		else if ("appIntroduce".equals(name)) {
			webView.loadUrl("file:///android_asset/banner/appIntroduce.html");
		}else if ("InviteFriends".equals(name)) {
			webView.loadUrl("file:///android_asset/banner/inviteFriends.html");
		}
		else
		{
			finish();
		}
	}
	
	void close()
	{
		finish();
	}

    public void onEventMainThread(TaggedSlot slot) {
        int index = slot.index;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(EventBus.getDefault().isRegistered(this)) {
    	    EventBus.getDefault().unregister(this);
    	}
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
