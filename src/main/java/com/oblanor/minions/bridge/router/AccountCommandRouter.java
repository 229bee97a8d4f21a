/*
 * Maps account, payment, identity-check and picker commands carried in a MethodInfo onto
 * SystemListener callbacks. dispatchAccountCommand compares mSecondName against a fixed set of
 * exact, case-sensitive strings and hands the whole MethodInfo to one private helper. That helper
 * calls the matching listener method only when the listener is non-null. Names outside the set are
 * reported through EventDispatcher.report, keyed by mFirstNameId. The class keeps no state, so
 * calls may arrive in any order.
 */
package com.oblanor.minions.bridge.router;

import android.text.TextUtils;

import com.oblanor.minions.listeners.SystemListener;
import com.oblanor.minions.message.MethodInfo;

/**
 * 账户/支付/系统命令路由器
 * 负责账户、支付、城市选择等命令的分发
 */
public class AccountCommandRouter {

    /**
     * methodInfo must be non-null, because mSecondName is read without a check. TextUtils.isEmpty
     * treats null and "" alike, so a command with no name is dropped without any report.
     */
    public static void dispatchAccountCommand(MethodInfo methodInfo, SystemListener systemListener) {
        // Every comparison puts the literal first, so a null mSecondName cannot throw here. The
        // names are all distinct, so at most one helper runs, and reordering the branches would
        // not change the result.
        if (!TextUtils.isEmpty(methodInfo.mSecondName)) {
            if ("login".equals(methodInfo.mSecondName)) {
                // The MethodInfo is passed on untouched, and this class never reads mMethodParams
                // itself.
                login(methodInfo,systemListener);
            } else if ("logout".equals(methodInfo.mSecondName)) {
                logout(methodInfo,systemListener);
            } else if ("modifyPass".equals(methodInfo.mSecondName)) {
                modifyPassword(methodInfo,systemListener);
            } else if ("brPay".equals(methodInfo.mSecondName)) {
                // brPay and brMemberPay lead to separate callbacks, onBrPay and onBrMemberPay,
                // even though both carry the same kind of MethodInfo.
                startBrPay(methodInfo,systemListener);
            } else if ("brMemberPay".equals(methodInfo.mSecondName)) {
                startMemberPay(methodInfo,systemListener);
            } else if ("brIo".equals(methodInfo.mSecondName)) {
                openBrIo(methodInfo,systemListener);
            } else if ("userFeed".equals(methodInfo.mSecondName)) {
                submitUserFeedback(methodInfo,systemListener);
            } else if ("citySelector".equals(methodInfo.mSecondName)) {
                openCitySelector(methodInfo,systemListener);
            } else if ("userAuthentication".equals(methodInfo.mSecondName)) {
                authenticateUser(methodInfo,systemListener);
            } else if ("uploadBankCard".equals(methodInfo.mSecondName)) {
                uploadBankCard(methodInfo,systemListener);
            } else if ("livingBodyIdentify".equals(methodInfo.mSecondName)) {
                identifyLivingBody(methodInfo,systemListener);
            } else if ("bottomTabGenerator".equals(methodInfo.mSecondName)) {
                generateBottomTab(methodInfo,systemListener);
            } else if ("AddressBookSelector".equals(methodInfo.mSecondName)) {
                // The match is case-sensitive and this name starts with a capital A, so
                // "addressBookSelector" falls through to the unsupported report.
                openAddressBookSelector(methodInfo,systemListener);
            } else if ("dataPicker".equals(methodInfo.mSecondName)) {
                openDataPicker(methodInfo,systemListener);
            } else {
                // Reached for any non-empty unknown name, even when systemListener is null. The
                // name is joined straight onto the text, so "scan" is reported as "scanis not
                // supported in this version".
                EventDispatcher.report(methodInfo.mFirstNameId, methodInfo.mSecondName + "is not supported in this version");
            }
        }
    }

    /**
     * Like every helper below, a null listener makes a known command vanish with no callback and
     * no report, unlike an unknown name, which is always reported.
     */
    private static void openCitySelector(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onCitySelector(methodInfo);
        }
    }

    private static void generateBottomTab(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onBottomTabGenerator(methodInfo);
        }
    }

    private static void authenticateUser(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onUserAuthentication(methodInfo);
        }
    }

    private static void uploadBankCard(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onUploadBankCard(methodInfo);
        }
    }

    private static void identifyLivingBody(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onLivingBodyIdentify(methodInfo);
        }
    }


    private static void login(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onLogin(methodInfo);
        }
    }

    private static void logout(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onLogout(methodInfo);
        }
    }

    private static void modifyPassword(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onModifyPassword(methodInfo);
        }
    }

    private static void startBrPay(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onBrPay(methodInfo);
        }
    }
    private static void startMemberPay(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onBrMemberPay(methodInfo);
        }
    }

    private static void openBrIo(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onBrIo(methodInfo);
        }
    }

    private static void submitUserFeedback(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onUserFeed(methodInfo);
        }
    }

    private static void openAddressBookSelector(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onAddressBookSelector(methodInfo);
        }
    }

    private static void openDataPicker(MethodInfo methodInfo,SystemListener systemListener) {
        if (systemListener != null){
            systemListener.onDataPicker(methodInfo);
        }
    }
}
