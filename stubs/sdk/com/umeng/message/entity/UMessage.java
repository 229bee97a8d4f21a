// Stand-in for the Umeng push SDK: a push message, of which the app reads the extras.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
