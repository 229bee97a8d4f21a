// Stand-in for the WeChat SDK: the image of a shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    /**
     * A null bitmap gives an image object without data.
     */
    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.toBytes(bitmap);
    }
}
