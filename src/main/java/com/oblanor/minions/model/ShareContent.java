/*
 * Share payload holding a type tag, title, description, data URL and picture URL, built from a
 * JSON object by parse. The public static strings name the kinds of content a share can carry
 * (bitmap, text, music, video, webpage).
 */
package com.oblanor.minions.model;

import org.json.JSONObject;

/**
 * 分享内容
 */
public class ShareContent {

    /**
     * 图片数据类型
     */
    public static String BITMAP = "bitmap";

    /**
     * 文本数据类型
     */
    public static String TEXT = "text";

    /**
     * 音乐数据类型
     */
    public static String MUSIC = "music";

    /**
     * 视频数据类型
     */
    public static String VIDEO = "video";

    /**
     * 网页数据类型
     */
    public static String WEBPAGE = "webpage";

    /**
     * Package-private, so code in this package can read or set these fields directly without the
     * accessors.
     */
    String type;
    String title;
    String description;
    String dataUrl;
    String picUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Any failure, including malformed or null JSON, returns null instead of throwing, so callers
     * must check the result; keys missing from the object become empty strings.
     */
    public static ShareContent parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            ShareContent shareContent = new ShareContent();
            // The type is not checked against the constants above; an unknown type string is
            // stored as given.
            shareContent.setType(jsonObject.optString("type"));
            shareContent.setTitle(jsonObject.optString("title"));
            shareContent.setDescription(jsonObject.optString("description"));
            shareContent.setDataUrl(jsonObject.optString("dataUrl"));
            shareContent.setPicUrl(jsonObject.optString("picUrl"));

            return shareContent;
        }
        catch (Throwable e) {
            return null;
        }
    }
}
