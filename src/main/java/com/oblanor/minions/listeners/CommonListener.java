/*
 * Callback set for navigation-bar menus, back handling, view appearance, one-time views, location
 * and address lookups, and app exit. EventDispatcher passes an implementation of it to
 * NavCommandRouter when a message's first name is Bind. Each callback receives the whole parsed
 * MethodInfo.
 */
package com.oblanor.minions.listeners;

import com.oblanor.minions.message.MethodInfo;

/**
 * With no default bodies, every implementation must define all of these callbacks.
 */
public interface CommonListener {

      void onHistoryBack(MethodInfo methodInfo);
      void onNativeBack(MethodInfo methodInfo);
      void onTopRightMenu(MethodInfo methodInfo);
      void onTopLeftMenu(MethodInfo methodInfo);
      void onTopRightSingleMenu(MethodInfo methodInfo);
      void onTopLeftSingleMenu(MethodInfo methodInfo);
      void onShowOnce(MethodInfo methodInfo);
      void onChooseAddressList(MethodInfo methodInfo);
      void onCallLocationPhone(MethodInfo methodInfo);
      void onShowOnlyOnceView(MethodInfo methodInfo);
      void onHideTopRightMenu(MethodInfo methodInfo);
      void onHideTopLeftMenu(MethodInfo methodInfo);
      void onSetNavButtonNum(MethodInfo methodInfo);
      void onSetMyToast(MethodInfo methodInfo);
      void onShowGuideMask(MethodInfo methodInfo);
      void onViewWillAppear(MethodInfo methodInfo);
      void onViewDidDisappear(MethodInfo methodInfo);
      void onRegisterNotification(MethodInfo methodInfo);
      void onGetLocation(MethodInfo methodInfo);
      void onGetAddress(MethodInfo methodInfo);
      void onSelectCity(MethodInfo methodInfo);
      void onExitApp(MethodInfo methodInfo);

}
