/*
 * Callback set for account, payment, identity, picker and feedback actions. EventDispatcher passes
 * an implementation of it to AccountCommandRouter when a message's first name is System. Every
 * callback gets the parsed MethodInfo.
 */
package com.oblanor.minions.listeners;

import com.oblanor.minions.message.MethodInfo;

public interface SystemListener {

    void onCitySelector(MethodInfo methodInfo);
    void onUserAuthentication(MethodInfo methodInfo);

    void onUploadBankCard(MethodInfo methodInfo);
    void onLivingBodyIdentify(MethodInfo methodInfo);
    void onBottomTabGenerator(MethodInfo methodInfo);
    void onAddressBookSelector(MethodInfo methodInfo);
    void onDataPicker(MethodInfo methodInfo);

    void onLogin(MethodInfo methodInfo);
    void onLogout(MethodInfo methodInfo);
    void onModifyPassword(MethodInfo methodInfo);
    void onBrPay(MethodInfo methodInfo);
    void onBrMemberPay(MethodInfo methodInfo);
    void onBrIo(MethodInfo methodInfo);
    void onUserFeed(MethodInfo methodInfo);

}
