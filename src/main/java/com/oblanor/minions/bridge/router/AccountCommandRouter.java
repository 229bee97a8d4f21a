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
     * treats null and "" alike, so a command with no name is dropped without any report. The
     * SystemListener callback names do not describe the commands, so the pairings below are the
     * only mapping.
     */
    public static void dispatchAccountCommand(MethodInfo methodInfo, SystemListener commonListener) {
        if (!TextUtils.isEmpty(methodInfo.mSecondName)) {
            if ("login".equals(methodInfo.mSecondName)) {
                login(methodInfo,commonListener);
            } else if ("logout".equals(methodInfo.mSecondName)) {
                logout(methodInfo,commonListener);
            } else if ("modifyPass".equals(methodInfo.mSecondName)) {
                modifyPassword(methodInfo,commonListener);
            } else if ("brPay".equals(methodInfo.mSecondName)) {
                // brPay and brMemberPay are distinct commands and reach different callbacks:
                // onSystemVibrate and onSystemNotice.
                startBrPay(methodInfo,commonListener);
            } else if ("brMemberPay".equals(methodInfo.mSecondName)) {
                startMemberPay(methodInfo,commonListener);
            } else if ("brIo".equals(methodInfo.mSecondName)) {
                openBrIo(methodInfo,commonListener);
            } else if ("userFeed".equals(methodInfo.mSecondName)) {
                submitUserFeedback(methodInfo,commonListener);
            } else if ("citySelector".equals(methodInfo.mSecondName)) {
                openCitySelector(methodInfo,commonListener);
            } else if ("userAuthentication".equals(methodInfo.mSecondName)) {
                authenticateUser(methodInfo,commonListener);
            } else if ("uploadBankCard".equals(methodInfo.mSecondName)) {
                uploadBankCard(methodInfo,commonListener);
            } else if ("livingBodyIdentify".equals(methodInfo.mSecondName)) {
                identifyLivingBody(methodInfo,commonListener);
            } else if ("bottomTabGenerator".equals(methodInfo.mSecondName)) {
                generateBottomTab(methodInfo,commonListener);
            } else if ("AddressBookSelector".equals(methodInfo.mSecondName)) {
                openAddressBookSelector(methodInfo,commonListener);
            } else if ("dataPicker".equals(methodInfo.mSecondName)) {
                openDataPicker(methodInfo,commonListener);
            } else {
                // A non-empty unknown name is reported under mFirstNameId with the raw name at the
                // front of the message.
                EventDispatcher.report(methodInfo.mFirstNameId, methodInfo.mSecondName + "is not supported in this version");
            }
        }
    }

    /**
     * This applies to each helper below. A null listener drops the command without any report,
     * unlike an unknown name.
     */
    private static void openCitySelector(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemSetup(methodInfo);
        }
    }

    private static void generateBottomTab(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemBattery(methodInfo);
        }
    }

    private static void authenticateUser(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemTeardown(methodInfo);
        }
    }

    private static void uploadBankCard(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemVersion(methodInfo);
        }
    }

    private static void identifyLivingBody(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemNetwork(methodInfo);
        }
    }


    private static void login(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemInfo(methodInfo);
        }
    }

    private static void logout(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemDevice(methodInfo);
        }
    }

    private static void modifyPassword(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemSensor(methodInfo);
        }
    }

    private static void startBrPay(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemVibrate(methodInfo);
        }
    }
    private static void startMemberPay(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemNotice(methodInfo);
        }
    }

    private static void openBrIo(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemAlarm(methodInfo);
        }
    }

    private static void submitUserFeedback(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemReset(methodInfo);
        }
    }

    private static void openAddressBookSelector(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemLocale(methodInfo);
        }
    }

    private static void openDataPicker(MethodInfo methodInfo,SystemListener commonListener) {
        if (commonListener != null){
            commonListener.onSystemTheme(methodInfo);
        }
    }
}
