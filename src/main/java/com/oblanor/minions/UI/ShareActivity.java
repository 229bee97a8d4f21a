/*
 * Shows a share sheet pinned to the bottom of the screen, driven by a JSON string passed in the
 * intent extra "share_data". onCreate stores that string and decodes its Base64 QR code into the
 * image view. It then shows the WeChat friend and timeline options according to the share type
 * list and hooks both options to onClick. A click rebuilds the same JSON with a shareType added to
 * its dataUrl, hands it to WeChatShare for the chosen scene, and closes the activity. Each method
 * parses shareData afresh, so loadQrCode must run first to fill it.
 */
package com.oblanor.minions.UI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oblanor.minions.R;
import com.oblanor.minions.util.Base64Coder;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.WeChatShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：分享二维码页面
 */
public class ShareActivity extends Activity implements OnClickListener {
    /**
     * Raw JSON text from the launching intent, set once in loadQrCode and read by the other
     * methods.
     */
    private String shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Pins the window to the bottom of the screen at full width and at the height of its
        // content.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
        loadQrCode();
        configureShareTypes();
        setupClickListeners();
    }

    /**
     * 设置分享按钮监听器
     */
    private void setupClickListeners() {
        findViewById(R.id.ll_wechat_friend).setOnClickListener(this);
        findViewById(R.id.ll_wechat_friend_circle).setOnClickListener(this);
    }

    /**
     * 加载二维码图片
     */
    private void loadQrCode() {
        shareData = getIntent().getStringExtra("share_data");
        try {
            JSONObject json = new JSONObject(shareData);
            // The image stays as the layout set it when the key is missing, the value is empty, or
            // the bytes do not decode to a bitmap.
            if(json.has("base64QRCode")) {
                String base64QRCode = json.getString("base64QRCode");
                if(!StringUtil.isEmpty(base64QRCode)){
                    byte[] input = Base64Coder.decode(base64QRCode);
                    Bitmap bitmapImage = Base64Coder.toBitmap(input);
                    if(null!=bitmapImage) {
                        ((ImageView)findViewById(R.id.IV_base64QRCode)).setImageBitmap(bitmapImage);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置分享类型
     */
    private void configureShareTypes() {
        try {
            // There are three cases. With no array, both options and the divider show. An empty
            // array hides the whole share row. Otherwise only the matched types are made visible.
            JSONArray shareTypeArray = new JSONObject(shareData).optJSONArray("shareTypeArray");
            if(null != shareTypeArray) {
                if(shareTypeArray.length() > 0) {
                    for(int i=0; i<shareTypeArray.length(); i++) {
                        // Concatenation turns any element type into text. Matching is exact and
                        // case-sensitive, so only "weChatSession" and "wechatTimeline" as spelled
                        // here show an option.
                        String shareType = shareTypeArray.get(i) + "";
                        if(shareType.equals("weChatSession")) {
                            findViewById(R.id.ll_wechat_friend).setVisibility(View.VISIBLE);
                        }else if(shareType.equals("wechatTimeline")) {
                            findViewById(R.id.ll_wechat_friend_circle).setVisibility(View.VISIBLE);
                        }
                    }
                    // The divider depends on the number of entries, not on how many matched, so
                    // any two entries show it.
                    if(shareTypeArray.length() > 1) {
                        findViewById(R.id.v_line_center).setVisibility(View.VISIBLE);
                    }
                }else {
                    findViewById(R.id.tr_share).setVisibility(View.GONE);
                }
            }else {
                findViewById(R.id.ll_wechat_friend).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_wechat_friend_circle).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_center).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建分享URL
     */
    private String buildShareUrl(String shareType) {
        // Returns the whole share JSON as text with dataUrl rewritten, or null if shareData cannot
        // be parsed. A missing dataUrl starts from an empty string and becomes "?shareType=" plus
        // the type.
        try {
            JSONObject json = new JSONObject(shareData);
            String dataUrl = "";
            if(json.has("dataUrl")) {
                dataUrl = json.getString("dataUrl");
            }
            // Adds the shareType parameter with "&" when the URL already has a query, and with "?"
            // otherwise. For example, "a?x=1" becomes "a?x=1&shareType=weChatSession" and "a"
            // becomes "a?shareType=weChatSession". A shareType already in the query gets the new
            // value instead, so "a?shareType=x&y=1" becomes "a?shareType=weChatSession&y=1".
            if(dataUrl.indexOf("?shareType=") != -1 || dataUrl.indexOf("&shareType=") != -1) {
                json.put("dataUrl", dataUrl.replaceAll("([?&]shareType=)[^&#]*", "$1" + shareType));
                return json.toString();
            }
            if(dataUrl.indexOf("?") != -1) {
                dataUrl = dataUrl + "&shareType=";
            }else {
                dataUrl = dataUrl + "?shareType=";
            }
            json.put("dataUrl", dataUrl + shareType);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each option passes its own type string and WeChatShare scene.
        switch (v.getId()) {
            case R.id.ll_wechat_friend:
                WeChatShare.getInstance(this).share(WeChatShare.SCENE_SESSION,buildShareUrl("weChatSession"));
                break;
            case R.id.ll_wechat_friend_circle:
                WeChatShare.getInstance(this).share(WeChatShare.SCENE_TIMELINE, buildShareUrl("wechatTimeline"));
                break;
        }
        // Runs for any click, so the sheet closes once a share is handed off.
        finish();
    }

}
