package com.oblanor.minions.util;

/**
 * URL拼装
 */
public class UrlUtil {

    public static String appendParam(String oldUrl, String name, String value){
        String[] arrayName = new String[]{};
        String tmp = "";
        // Text without '/' is treated as percent-encoded, using %3F for ? and %26 for &.
        if (!oldUrl.contains("/")) {
            if (oldUrl.contains("%3F")&&!oldUrl.contains("%3D")) {
                tmp = "";
            } else if (oldUrl.contains("%3F")&&oldUrl.contains("%3D")){
                tmp = "%26";
            } else{
                tmp = "%3F";
            }
        } else {
            if (oldUrl.contains("#")) {
                arrayName = oldUrl.split("#", 2);
                oldUrl = arrayName[0];
            }
            if (oldUrl.contains("?") && !oldUrl.contains("=")) {
                tmp = "";
            } else if (oldUrl.contains("?") && oldUrl.contains("=")) {
                tmp = "&";
            } else {
                tmp = "?";
            }
        }
        // Example: "a/b?x=1" with y=2 gives "a/b?x=1&y=2#". The text after the first '#' is put
        // back; otherwise a bare '#' is added.
        if (arrayName != null && arrayName.length >= 2)
            oldUrl = oldUrl + tmp + name + "=" + value + "#" + arrayName[1];
        else
            oldUrl = oldUrl + tmp + name + "=" + value + "#";

        return oldUrl;
    }
}
