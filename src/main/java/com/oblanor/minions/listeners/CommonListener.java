package com.oblanor.minions.listeners;

import com.oblanor.minions.message.MethodInfo;

/**
 * EventDispatcher passes this to NavCommandRouter for messages whose mFirstName is "Bind". Each
 * callback gets only the parsed MethodInfo. There are no defaults, so every implementer must
 * define all of them.
 */
public interface CommonListener {

      void onCommonShow(MethodInfo methodInfo);
      void onCommonHide(MethodInfo methodInfo);
      void onCommonToast(MethodInfo methodInfo);
      void onCommonDialog(MethodInfo methodInfo);
      void onCommonLoading(MethodInfo methodInfo);
      void onCommonDismiss(MethodInfo methodInfo);
      void onCommonNavigate(MethodInfo methodInfo);
      void onCommonBack(MethodInfo methodInfo);
      void onCommonRefresh(MethodInfo methodInfo);
      void onCommonShare(MethodInfo methodInfo);
      void onCommonCopy(MethodInfo methodInfo);
      void onCommonPaste(MethodInfo methodInfo);
      void onCommonScan(MethodInfo methodInfo);
      void onCommonPick(MethodInfo methodInfo);
      void onCommonCapture(MethodInfo methodInfo);
      void onCommonPlay(MethodInfo methodInfo);
      void onCommonPause(MethodInfo methodInfo);
      void onCommonResume(MethodInfo methodInfo);
      void onCommonRequest(MethodInfo methodInfo);
      void onCommonRespond(MethodInfo methodInfo);
      void onCommonPermission(MethodInfo methodInfo);
      void onCommonStorage(MethodInfo methodInfo);

}
