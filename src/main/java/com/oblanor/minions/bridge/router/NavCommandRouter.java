/*
 * Routes navigation, menu, page-lifecycle, location and one-time dialog commands from a MethodInfo
 * to CommonListener callbacks. dispatchNavCommand picks one private helper by mSecondName. That
 * helper forwards the unchanged MethodInfo only when the listener is non-null, and no parameters
 * are parsed in this class. Any unrecognised name is reported through EventDispatcher.report with
 * mFirstNameId. No state is kept between calls.
 */
package com.oblanor.minions.bridge.router;

import com.oblanor.minions.listeners.CommonListener;
import com.oblanor.minions.message.MethodInfo;

/**
 * 导航命令路由器
 * 负责导航相关命令的分发
 */
public class NavCommandRouter {

    /**
     * Routes a navigation command to exactly one CommonListener callback. The match on mSecondName
     * is exact and case-sensitive. A null methodInfo is ignored and nothing is reported.
     */
    public static void dispatchNavCommand(MethodInfo methodInfo, CommonListener listener) {
        // Unlike the account router there is no empty-name check. A null mSecondName matches
        // nothing and is reported as "nullis not supported in this version", and an empty one as
        // "is not supported in this version".
        if (methodInfo != null) {
            if ("historyBack".equals(methodInfo.mSecondName)) {
                navigateBack(methodInfo,listener);
            } else if ("nativeBack".equals(methodInfo.mSecondName)) {
                goNativeBack(methodInfo,listener);
            } else if ("topRightMenu".equals(methodInfo.mSecondName)) {
                showTopRightMenu(methodInfo,listener);
            } else if ("topLeftMenu".equals(methodInfo.mSecondName)) {
                showTopLeftMenu(methodInfo,listener);
            } else if ("viewWillAppear".equals(methodInfo.mSecondName)) {
                onViewWillAppear(methodInfo,listener);
            } else if ("viewDidDisappear".equals(methodInfo.mSecondName)) {
                onViewDidDisappear(methodInfo,listener);
            } else if ("registNotification".equals(methodInfo.mSecondName)) {
                // The accepted command name is registNotification, while the callback it reaches
                // is onRegisterNotification.
                registerNotification(methodInfo,listener);
            } else if ("getLocation".equals(methodInfo.mSecondName)) {
                requestLocation(methodInfo,listener);
            } else if ("getAddress".equals(methodInfo.mSecondName)) {
                requestAddress(methodInfo,listener);
            } else if ("selectCity".equals(methodInfo.mSecondName)) {
                // selectCity reaches CommonListener.onSelectCity. It is a separate path from the
                // citySelector command, which AccountCommandRouter sends to
                // SystemListener.onCitySelector.
                pickCity(methodInfo,listener);
            } else if ("topRightSingleMenu".equals(methodInfo.mSecondName)) {
                showTopRightSingleMenu(methodInfo,listener);
            } else if ("showGuideMask".equals(methodInfo.mSecondName)) {
                showGuideMask(methodInfo,listener);
            } else if ("topLeftSingleMenu".equals(methodInfo.mSecondName)) {
                showTopLeftSingleMenu(methodInfo,listener);
            } else if ("showOnceDialog".equals(methodInfo.mSecondName)) {
                // showOnceDialog and showOnceView both end in onShowOnce, so the listener can tell
                // them apart only by reading mSecondName from the MethodInfo. showOnlyOnceView has
                // its own callback.
                showOnceDialog(methodInfo,listener);
            } else if ("showOnceView".equals(methodInfo.mSecondName)) {
                showOnceView(methodInfo,listener);
            } else if ("chooseAddressList".equals(methodInfo.mSecondName)) {
                chooseAddressList(methodInfo,listener);
            } else if ("callLocationPhone".equals(methodInfo.mSecondName)) {
                callLocationPhone(methodInfo,listener);
            } else if ("showOnlyOnceView".equals(methodInfo.mSecondName)) {
                showOnlyOnceView(methodInfo,listener);
            } else if ("hideTopRigthMenu".equals(methodInfo.mSecondName)) {
                // The accepted name is spelled hideTopRigthMenu, so a command named
                // hideTopRightMenu does not match and is reported as unsupported.
                hideTopRightMenu(methodInfo,listener);
            } else if ("hideTopLeftMenu".equals(methodInfo.mSecondName)) {
                hideTopLeftMenu(methodInfo,listener);
            } else if ("setNavBtnNum".equals(methodInfo.mSecondName)) {
                setNavButtonNum(methodInfo,listener);
            } else if ("setMyToast".equals(methodInfo.mSecondName)) {
                setToast(methodInfo,listener);
            } else if ("exitSys".equals(methodInfo.mSecondName)) {
                exitApp(methodInfo,listener);
            } else {
                // This report runs even when listener is null, whereas a known name with a null
                // listener is dropped without any report.
                EventDispatcher.report(methodInfo.mFirstNameId, methodInfo.mSecondName + "is not supported in this version");
            }
        }
    }

    /**
     * exitSys only reaches onExitApp here. WindowCommandRouter's closeWindow, by contrast, ends
     * the app itself by calling MinionsApplication.exitApp.
     */
    private static void exitApp(MethodInfo methodInfo, CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onExitApp(methodInfo);
        }
    }

    /**
     * The final modifiers on these parameters do not change behaviour, since nothing here captures
     * them in an inner class.
     */
    private static void requestLocation(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onGetLocation(methodInfo);
        }
    }
    private static void requestAddress(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onGetAddress(methodInfo);
        }

    }
    /**
     * The callback receives the full MethodInfo, so any city data travels inside it unread by this
     * router.
     */
    private static void pickCity(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onSelectCity(methodInfo);
        }
    }

    private static void navigateBack(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onHistoryBack(methodInfo);
        }
    }

    private static void goNativeBack(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onNativeBack(methodInfo);
        }
    }

    private static void showTopRightMenu(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onTopRightMenu(methodInfo);
        }
    }

    private static void showTopRightSingleMenu(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onTopRightSingleMenu(methodInfo);
        }
    }

    private static void showTopLeftSingleMenu(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onTopLeftSingleMenu(methodInfo);
        }
    }

    private static void showOnceDialog(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onShowOnce(methodInfo);
        }
    }

    private static void showOnceView(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onShowOnce(methodInfo);
        }
    }

    private static void chooseAddressList(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onChooseAddressList(methodInfo);
        }
    }

    private static void callLocationPhone(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onCallLocationPhone(methodInfo);
        }
    }

    private static void showOnlyOnceView(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onShowOnlyOnceView(methodInfo);
        }
    }

    private static void hideTopRightMenu(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onHideTopRightMenu(methodInfo);
        }
    }

    private static void hideTopLeftMenu(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onHideTopLeftMenu(methodInfo);
        }
    }

    private static void setNavButtonNum(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onSetNavButtonNum(methodInfo);
        }
    }


    private static void setToast(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onSetMyToast(methodInfo);
        }
    }

    private static void showGuideMask(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onShowGuideMask(methodInfo);
        }
    }

    private static void showTopLeftMenu(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onTopLeftMenu(methodInfo);
        }
    }

    /**
     * viewWillAppear and viewDidDisappear are independent commands with separate callbacks, and
     * nothing here checks that they arrive in pairs or in order.
     */
    private static void onViewWillAppear(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onViewWillAppear(methodInfo);
        }
    }

    private static void onViewDidDisappear(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onViewDidDisappear(methodInfo);
        }
    }
    private static void registerNotification(final MethodInfo methodInfo, final CommonListener commonListener) {
        if (commonListener != null) {
            commonListener.onRegisterNotification(methodInfo);
        }
    }
}
