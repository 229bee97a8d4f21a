/*
 * Appends name=value to a URL, picking "?", "&" or no separator from what the URL already
 * contains, and places any #fragment after the new pair. The name and value are inserted as given,
 * without any encoding.
 */
package com.oblanor.minions.util;

/**
 * URL拼装
 */
public class UrlUtil {

    public static String appendParam(String oldUrl, String name, String value){
        String[] urlAndFragment = new String[]{};
        String separator = "";
        // Text with no '/' is treated as percent-encoded, so the encoded forms %3F (?), %3D (=)
        // and %26 (&) are tested and used, and no fragment is split off.
        if (!oldUrl.contains("/")) {
            if (oldUrl.contains("%3F")&&!oldUrl.contains("%3D")) {
                separator = "";
            } else if (oldUrl.contains("%3F")&&oldUrl.contains("%3D")){
                separator = "%26";
            } else{
                separator = "%3F";
            }
        } else {
            if (oldUrl.contains("#")) {
                urlAndFragment = oldUrl.split("#", 2);
                oldUrl = urlAndFragment[0];
            }
            // A '?' with no '=' means an empty query, so the pair follows it directly: "a/b?"
            // becomes "a/b?k=v#".
            if (oldUrl.contains("?") && !oldUrl.contains("=")) {
                separator = "";
            } else if (oldUrl.contains("?") && oldUrl.contains("=")) {
                separator = "&";
            } else {
                separator = "?";
            }
        }
        // With a fragment, "a/b?x=1#top" becomes "a/b?x=1&k=v#top"; without one, a bare '#' is
        // still added, so "a/b" becomes "a/b?k=v#".
        if (urlAndFragment != null && urlAndFragment.length >= 2)
            oldUrl = oldUrl + separator + name + "=" + value + "#" + urlAndFragment[1];
        else
            oldUrl = oldUrl + separator + name + "=" + value + "#";

        return oldUrl;
    }
}
