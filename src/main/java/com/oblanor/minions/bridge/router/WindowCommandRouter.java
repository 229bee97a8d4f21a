/*
 * Turns window, dialog, sharing, selector and other page commands carried in a MethodInfo into
 * BindListener callbacks. dispatchWindowCommand picks one branch by mSecondName, and most branches
 * hand the MethodInfo unchanged to one callback when the listener is non-null. openWindow and
 * selectCoupon turn the JSON in mMethodParams into url, reload and type arguments. copy writes a
 * JSON field to the system clipboard before calling back. closeWindow chooses between exiting the
 * app and a callback by the type of the context.
 */
package com.oblanor.minions.bridge.router;

import android.content.ClipboardManager;
import android.content.Context;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.UI.MainActivity;
import com.oblanor.minions.listeners.BindListener;
import com.oblanor.minions.message.MethodInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗口命令路由器
 * 负责窗口相关命令的分发
 */
public class WindowCommandRouter {

    /**
     * Routes a window command by an exact, case-sensitive match on mSecondName. A null methodInfo
     * is ignored and nothing is reported. Most commands simply forward to one BindListener
     * callback. Only openWindow, selectCoupon, copy and
     * closeWindow look at context or at the parameters.
     */
    public static void dispatchWindowCommand(Context context, MethodInfo methodInfo, final BindListener bindListener) {
        // The names fresh, carema and directory are matched but do nothing, so they reach neither
        // the listener nor the unsupported report. Any other unmatched name, including a null
        // mSecondName, is reported, for example as "nullis not supported in this version".
        if (methodInfo != null) {
            if ("openWindow".equals(methodInfo.mSecondName)) {
                openWebWindow(context, methodInfo,bindListener);
            } else if ("openTabWindow".equals(methodInfo.mSecondName)) {
                openTabWindow(context, methodInfo, bindListener);
            } else if ("openRootWindow".equals(methodInfo.mSecondName)) {
                openRootWindow(methodInfo, bindListener);
            } else if ("openUserCenter".equals(methodInfo.mSecondName)) {
                openUserCenter(methodInfo, bindListener);
            } else if ("setNativeTitle".equals(methodInfo.mSecondName)) {
                setNativeTitle(methodInfo,bindListener);
            } else if ("toast".equals(methodInfo.mSecondName)) {
                showToast(context, methodInfo, bindListener);
            } else if ("dialog".equals(methodInfo.mSecondName)) {
                showDialog(context, methodInfo, bindListener);
            } else if ("copy".equals(methodInfo.mSecondName)) {
                copyText(context, methodInfo,bindListener);
            } else if ("netError".equals(methodInfo.mSecondName)) {
                showNetError(context, methodInfo,bindListener);
            } else if ("closeWindow".equals(methodInfo.mSecondName)) {
                // closeWindow and closeCurrentWindow differ. Only closeWindow looks at the context
                // type, while closeCurrentWindow always goes to onCloseCurrentWindow when the
                // listener is non-null.
                closeWindow(context, methodInfo, bindListener);
            } else if ("freshWindow".equals(methodInfo.mSecondName)) {
                // freshWindow reaches onFreshWindow, while the bare fresh command further down is
                // accepted and ignored, so the two names are not interchangeable.
                refreshWindow(methodInfo, bindListener);
            } else if ("messageCenter".equals(methodInfo.mSecondName)) {
                openMessageCenter(methodInfo, bindListener);
            } else if ("closeBanner".equals(methodInfo.mSecondName)) {
                closeBanner(methodInfo, bindListener);
            } else if ("bannerOpenRootWindow".equals(methodInfo.mSecondName)) {
                // The banner variants of opening a window have their own callbacks and skip the
                // JSON parsing done for openWindow.
                openBannerRootWindow(methodInfo, bindListener);
            } else if ("bannerOpenAppWindow".equals(methodInfo.mSecondName)) {
                openBannerAppWindow(methodInfo, bindListener);
            } else if ("closeCurrentWindow".equals(methodInfo.mSecondName)) {
                closeCurrentWindow(methodInfo, bindListener);
            } else if ("updateApp".equals(methodInfo.mSecondName)) {
                updateApp(methodInfo, bindListener);
            } else if ("dropdownRefresh".equals(methodInfo.mSecondName)) {
                refreshDropdown(methodInfo, bindListener);
            } else if ("addScrollView".equals(methodInfo.mSecondName)) {
                addScrollView(methodInfo, bindListener);
            } else if ("selectCoupon".equals(methodInfo.mSecondName)) {
                selectCoupon(context, methodInfo, bindListener);
            } else if ("onSelectCoupon".equals(methodInfo.mSecondName)) {
                onSelectCoupon(methodInfo, bindListener);
            } else if ("photoBrowser".equals(methodInfo.mSecondName)) {
                showPhotoBrowser(methodInfo, bindListener);
            } else if ("openUrlWithLocalBrowser".equals(methodInfo.mSecondName)) {
                openUrlWithLocalBrowser(methodInfo, bindListener);
            } else if ("checkPushSwitch".equals(methodInfo.mSecondName)) {
                checkPushSwitch(methodInfo, bindListener);
            } else if ("loadPhoneSetting".equals(methodInfo.mSecondName)) {
                loadPhoneSetting(methodInfo, bindListener);
            } else if ("fresh".equals(methodInfo.mSecondName)) {
                // 不处理
            } else if ("recordEvent".equals(methodInfo.mSecondName)) {
                recordEvent(methodInfo, bindListener);
            } else if ("sendMail".equals(methodInfo.mSecondName)) {
                sendMail(methodInfo, bindListener);
            } else if ("makePhoneCall".equals(methodInfo.mSecondName)) {
                makePhoneCall(methodInfo, bindListener);
            } else if ("carema".equals(methodInfo.mSecondName)) {
                // 不处理
            } else if ("directory".equals(methodInfo.mSecondName)) {
                // 不处理
            } else if ("share".equals(methodInfo.mSecondName)) {

                // share and customerShare reach separate callbacks, onShare and onCustomerShare,
                // each with the unparsed MethodInfo.
                share(methodInfo, bindListener);
            } else if ("customerShare".equals(methodInfo.mSecondName)) {
                shareToCustomer(methodInfo, bindListener);
            } else if ("flashNativeStorage".equals(methodInfo.mSecondName)) {
                flashNativeStorage(methodInfo, bindListener);
            } else if ("backToExistController".equals(methodInfo.mSecondName)) {
                backToExistController(methodInfo, bindListener);
            } else if ("singleSelector".equals(methodInfo.mSecondName)) {
                openSingleSelector(context, methodInfo, bindListener);
            } else if ("multiSelector".equals(methodInfo.mSecondName)) {

                openMultiSelector(context, methodInfo, bindListener);
            } else if ("getUserInfo".equals(methodInfo.mSecondName)) {
                requestUserInfo(context, methodInfo, bindListener);
            } else if ("onLoanEvent".equals(methodInfo.mSecondName)) {
                onLoanEvent(methodInfo, bindListener);
            } else if ("showLoading".equals(methodInfo.mSecondName)) {
                showLoading(methodInfo, bindListener);
            } else {
                // Runs whatever bindListener is. For example, a command "scan" yields "scanis not
                // supported in this version".
                EventDispatcher.report(methodInfo.mFirstNameId, methodInfo.mSecondName + "is not supported in this version");
            }
        }
    }

    private static void requestUserInfo(Context context, MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null){
            bindListener.onGetUserInfo(methodInfo);
        }
    }

    private static void openMultiSelector(Context context, MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onMultiSelector(methodInfo);
        }
    }

    private static void openSingleSelector(Context context, MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null){
            bindListener.onSingleSelector(methodInfo);
        }
    }

    /**
     * Reads url, reload and type from the JSON in mMethodParams. A missing key yields "" for the
     * strings and false for reload. If parsing fails, the listener is still called with url "",
     * reload false and type "". A null context skips everything, including the listener.
     */
    private static void openWebWindow(Context context, MethodInfo methodInfo, final BindListener bindListener) {
        if (context != null) {
            String url = "";
            String type = "";
            boolean reload = false;
            try {
                // Only the constructor in this block can throw, because the opt getters return
                // defaults instead. So url, reload and type are either all read from the JSON or
                // all left at their defaults.
                JSONObject json = new JSONObject(methodInfo.mMethodParams);
                // optString turns non-string values into text. For example,
                // {"url":"page.html","reload":true} gives url "page.html", reload true and type
                // "", and {"url":42} gives url "42".
                url = json.optString("url");
                // optBoolean also accepts the string "true" in any letter case, so
                // {"reload":"TRUE"} gives true. A number such as 1, or any other string, falls
                // back to false.
                reload = json.optBoolean("reload", false);
                type = json.optString("type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bindListener != null) {
                bindListener.onOpenWindow(methodInfo, reload, url, type);
            }
        }
    }

    private static void openTabWindow(final Context context, final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onOpenTabWindow(methodInfo);
        }
    }

    private static void openRootWindow(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onOpenRootWindow(methodInfo);
        }
    }

    private static void openUserCenter(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onOpenUserCenter(methodInfo);
        }
    }

    private static void setNativeTitle(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onSetNativeTitle(methodInfo);
        }
    }

    private static void showToast(final Context context, final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onToast(methodInfo);
        }
    }


    private static void showDialog(final Context context, final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onDialog(methodInfo);
        }
    }

    private static void copyText(final Context context, final MethodInfo methodInfo, final BindListener bindListener) {
        try {
            // There is no null check on context here, unlike openWindow, so context must be
            // non-null because getSystemService is called on it directly.
            JSONObject json = new JSONObject(methodInfo.mMethodParams);
            // A missing title gives "". The clipboard is then set to an empty string and onCopy
            // still fires.
            String str = json.optString("title");
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Surrounding whitespace is stripped before copying. For example, a title of "  AB12
            // \n" puts "AB12" on the clipboard.
            cm.setText(str.trim());
            if (bindListener != null) {
                bindListener.onCopy(methodInfo);
            }
        } catch (JSONException e) {
            // On a parse failure nothing is copied and onCopy is not called. openWindow behaves
            // differently, calling back with defaults.
            e.printStackTrace();
        }
    }

    private static void showNetError(final Context context, final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onNetError(methodInfo);
        }
    }

    private static void closeWindow(final Context context, final MethodInfo methodInfo, final BindListener bindListener) {
        // A null context does nothing at all here: no exit and no onCloseWindow callback.
        if (context != null) {
            // Closing from MainActivity ends the whole app through MinionsApplication.exitApp, and
            // the listener is not told. Any other context forwards the command to onCloseWindow
            // instead.
            if (context instanceof MainActivity) {
                MinionsApplication.exitApp();
            } else {
                if (bindListener != null) {
                    bindListener.onCloseWindow(methodInfo);
                }
            }
        }
    }

    private static void refreshWindow(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onFreshWindow(methodInfo);
        }
    }

    private static void recordEvent(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onRecordEvent(methodInfo);
        }
    }

    private static void sendMail(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onSendMail(methodInfo);
        }
    }

    private static void makePhoneCall(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onMakePhoneCall(methodInfo);
        }
    }

    /**
     * The command onLoanEvent maps to a callback of the same name, and nothing in its parameters
     * is read here.
     */
    private static void onLoanEvent(final MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onLoanEvent(methodInfo);
        }
    }

    private static void showLoading(final MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onShowLoading(methodInfo);
        }
    }


    private static void openMessageCenter(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onMessageCenter(methodInfo);
        }
    }

    private static void closeBanner(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onCloseBanner(methodInfo);
        }
    }

    private static void openBannerRootWindow(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onBannerOpenRootWindow(methodInfo);
        }
    }

    private static void openBannerAppWindow(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onBannerOpenAppWindow(methodInfo);
        }
    }

    private static void closeCurrentWindow(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onCloseCurrentWindow(methodInfo);
        }
    }

    private static void updateApp(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onUpdateApp(methodInfo);
        }
    }

    /**
     * dropdownRefresh reaches onDropdownRefresh, a different callback from the onFreshWindow used
     * by freshWindow.
     */
    private static void refreshDropdown(final MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onDropdownRefresh(methodInfo);
        }
    }

    private static void addScrollView(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onAddScrollView(methodInfo);
        }
    }

    /**
     * Uses the same parsing and defaults as openWebWindow: url "", reload false and type "" on a
     * parse error or missing keys. The result goes to onSelectCoupon. A null context skips the
     * listener.
     */
    private static void selectCoupon(Context context, MethodInfo methodInfo, BindListener bindListener) {
        if (context != null) {
            String url = "";
            String type = "";
            boolean reload = false;
            try {
                // This is the same all-or-nothing parse as openWindow, so a bad JSON string leaves
                // all three values at their defaults.
                JSONObject json = new JSONObject(methodInfo.mMethodParams);
                url = json.optString("url");
                reload = json.optBoolean("reload", false);
                type = json.optString("type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bindListener != null) {
                bindListener.onSelectCoupon(methodInfo, reload, url, type);
            }
        }
    }

    /**
     * The command named onSelectCoupon lands here and reaches onCouponSelected with no parsing.
     * The selectCoupon command instead reaches onSelectCoupon with url, reload and type.
     */
    private static void onSelectCoupon(MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onCouponSelected(methodInfo);
        }
    }

    private static void showPhotoBrowser(MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onPhotoBrowser(methodInfo);
        }
    }

    private static void openUrlWithLocalBrowser(final MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onOpenUrlWithLocalBrowser(methodInfo);
        }
    }


    private static void checkPushSwitch(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onCheckPushSwitch(methodInfo);
        }
    }

    private static void loadPhoneSetting(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onLoadPhoneSetting(methodInfo);
        }
    }

    private static void backToExistController(final MethodInfo methodInfo, final BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onBackToExistController(methodInfo);
        }
    }

    private static void share(MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onShare(methodInfo);
        }
    }

    private static void shareToCustomer(MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onCustomerShare(methodInfo);
        }
    }

    /**
     * flashNativeStorage is forwarded unchanged. Like every pure forward in this class, it is
     * dropped without a report when bindListener is null.
     */
    private static void flashNativeStorage(MethodInfo methodInfo, BindListener bindListener) {
        if (bindListener != null) {
            bindListener.onFlashNativeStorage(methodInfo);
        }
    }

}
