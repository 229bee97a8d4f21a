/*
 * Callback set for window, banner, selector, dialog, sharing, device and storage actions carried
 * by bridge messages. EventDispatcher passes an implementation of it to WindowCommandRouter when a
 * message's first name is Common. Each callback gets the parsed MethodInfo, so the implementation
 * reads its own arguments from mMethodParams and the name fields.
 */
package com.oblanor.minions.listeners;

import com.oblanor.minions.message.MethodInfo;

/**
 * No method has a default body, so an implementer must define every callback, using empty bodies
 * for actions it ignores.
 */
public interface BindListener {
      void onSingleSelector(MethodInfo methodInfo);
      /**
       * Unlike most callbacks here, this one and onSelectCoupon also carry the reload flag, url and
       * type alongside the message.
       */
      void onOpenWindow(MethodInfo methodInfo,boolean reload,String url,String urlType);
      void onMessageCenter(MethodInfo methodInfo);
      void onCloseBanner(MethodInfo methodInfo);
      void onBannerOpenRootWindow(MethodInfo methodInfo);
      void onBannerOpenAppWindow(MethodInfo methodInfo);
      void onCloseCurrentWindow(MethodInfo methodInfo);
      void onUpdateApp(MethodInfo methodInfo);
      void onDropdownRefresh(MethodInfo methodInfo);
      void onAddScrollView(MethodInfo methodInfo);
      /**
       * This is a separate callback from onSelectCoupon below and takes only the message, without
       * the reload flag, url and type.
       */
      void onCouponSelected(MethodInfo methodInfo);
      void onPhotoBrowser(MethodInfo methodInfo);
      void onOpenUrlWithLocalBrowser(MethodInfo methodInfo);
      void onCheckPushSwitch(MethodInfo methodInfo);
      void onLoadPhoneSetting(MethodInfo methodInfo);
      void onMultiSelector(MethodInfo methodInfo);
      void onSelectCoupon(MethodInfo methodInfo,boolean reload,String url,String urlType);
      void onOpenTabWindow(MethodInfo methodInfo);
      void onOpenUserCenter(MethodInfo methodInfo);
      void onOpenRootWindow(MethodInfo methodInfo);
      void onSetNativeTitle(MethodInfo methodInfo);
      void onToast(MethodInfo methodInfo);
      void onDialog(MethodInfo methodInfo);
      void onCopy(MethodInfo methodInfo);
      void onNetError(MethodInfo methodInfo);
      void onCloseWindow(MethodInfo methodInfo);
      void onFreshWindow(MethodInfo methodInfo);
      void onSendMail(MethodInfo methodInfo);
      void onMakePhoneCall(MethodInfo methodInfo);
      void onGetUserInfo(MethodInfo methodInfo);
      void onLoanEvent(MethodInfo methodInfo);
      void onShowLoading(MethodInfo methodInfo);
      void onBackToExistController(MethodInfo methodInfo);
      void onShare(MethodInfo methodInfo);
      void onCustomerShare(MethodInfo methodInfo);
      void onRecordEvent(MethodInfo methodInfo);
      /**
       * The listener's other callbacks also take only the message.
       */
      void onFlashNativeStorage(MethodInfo methodInfo);


}
