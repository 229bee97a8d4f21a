/*
 * Static string helpers for validation, comparison, JSON flattening and money formatting. Most of
 * the checks treat the literal text "null" the same as a missing value.
 */
package com.oblanor.minions.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串操作类
 */
public class StringUtil {

    /**
     * False for null, "", whitespace-only text (trim drops chars up to the space) or exactly
     * "null"; " null " passes because only the untrimmed text is compared with "null".
     */
    public static boolean isValid(CharSequence text) {
        if (text == null) {
            return false;
        } else if ("".equals(text)) {
            return false;
        } else if ("".equals(text.toString().trim())) {
            return false;
        } else if ("null".equals(text)) {
            return false;
        }

        return true;
    }

    public static boolean isPhoneNumber(String input) {
        if (!StringUtil.isValid(input)) {
            return false;
        }

        // With matches(), every character must be a digit, so spaces or a leading plus sign fail;
        // exactly 11 digits pass, and 10 or 12 fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches() & (input.trim().length() == 11);
    }

    /**
     * 校验身份证是否合法
     */
    public static boolean isValidCardNumber(String cardNo) {
        if (cardNo == null) {
            return false;
        } else if ("".equals(cardNo)) {
            return false;
        } else if ("".equals(cardNo.trim())) {
            return false;
        } else if ("null".equals(cardNo)) {
            return false;
        } else if (cardNo.length() < 14) {
            return false;
        } else {
            // Requires non-blank text of at least 14 characters that is neither "null" nor all
            // zeros; no other characters are checked, so 14 letters pass.
            return !cardNo.matches("[0]+");
        }
    }

    /**
     * Null equals only null; otherwise it is ordinary String.equals.
     */
    public static boolean isEqual(String first, String second) {
        if (first == null){
            return second == null;
        } else if (first.equals(second)) {
            return true;
        }

        return false;
    }

    public static HashMap<String, String> parseJsonToMap(String json) {
        HashMap<String, String> result = new HashMap<String, String>();

        try {
            // Values pass through optString, so nested objects or arrays become their JSON text;
            // malformed JSON leaves the map empty, or holding the entries added before the
            // failure.
            JSONObject jsonObj = new JSONObject(json);
            Iterator<?> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                String value = jsonObj.optString(key);
                result.put(key, value);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static InputStream toIso88591Stream(String text) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(text.getBytes("ISO-8859-1"));
    }

    public static boolean isEmpty(String s) {
        // Unlike isValid, whitespace-only text does not count as empty here.
        return s == null || s.length() == 0 || s.equals("null");
    }

    /**
     * 格式化数字
     */
    public static String formatMoney(double money)
    {
        String text = "";
        DecimalFormat moneyFormat;
        // "0.00" keeps the leading zero below 1: 0.5 gives "0.50", -0.5 gives "-0.50".
        if (money<1) {
        moneyFormat=new DecimalFormat("0.00");
        text = moneyFormat.format(money);
        }
        else{
        // Used for 1 and above, with no grouping separators: 1234.5 gives "1234.50".
        moneyFormat=new DecimalFormat("#.00");
        text = moneyFormat.format(money);
        }
        return  text;
    }
}
