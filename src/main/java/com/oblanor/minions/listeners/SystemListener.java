package com.oblanor.minions.listeners;

import com.oblanor.minions.message.MethodInfo;

/**
 * Handed to AccountCommandRouter for messages whose mFirstName is "System". Every callback takes
 * only the parsed MethodInfo and must be implemented.
 */
public interface SystemListener {

    void onSystemSetup(MethodInfo methodInfo);
    void onSystemTeardown(MethodInfo methodInfo);

    void onSystemVersion(MethodInfo methodInfo);
    void onSystemNetwork(MethodInfo methodInfo);
    void onSystemBattery(MethodInfo methodInfo);
    void onSystemLocale(MethodInfo methodInfo);
    void onSystemTheme(MethodInfo methodInfo);

    void onSystemInfo(MethodInfo methodInfo);
    void onSystemDevice(MethodInfo methodInfo);
    void onSystemSensor(MethodInfo methodInfo);
    void onSystemVibrate(MethodInfo methodInfo);
    void onSystemNotice(MethodInfo methodInfo);
    void onSystemAlarm(MethodInfo methodInfo);
    void onSystemReset(MethodInfo methodInfo);

}
