package com.oblanor.minions.listeners;

import com.oblanor.minions.message.MethodInfo;

/**
 * EventDispatcher passes implementations to WindowCommandRouter for messages whose mFirstName is
 * "Common". This is a plain interface without default methods, so every implementer must define
 * all callbacks, and adding one breaks each implementer.
 */
public interface BindListener {
      void onBindInit(MethodInfo methodInfo);
      /**
       * Unlike most callbacks here, this one and onBindComplete also carry a result flag and two
       * strings alongside the message.
       */
      void onBindCallback(MethodInfo methodInfo,boolean success,String code,String msg);
      void onBindFinish(MethodInfo methodInfo);
      void onBindCancel(MethodInfo methodInfo);
      void onBindTimeout(MethodInfo methodInfo);
      void onBindError(MethodInfo methodInfo);
      void onBindRetry(MethodInfo methodInfo);
      void onBindPause(MethodInfo methodInfo);
      void onBindResume(MethodInfo methodInfo);
      void onBindStop(MethodInfo methodInfo);
      void onBindClear(MethodInfo methodInfo);
      void onBindUpdate(MethodInfo methodInfo);
      void onBindRemove(MethodInfo methodInfo);
      void onBindSync(MethodInfo methodInfo);
      void onBindRefresh(MethodInfo methodInfo);
      void onBindReset(MethodInfo methodInfo);
      void onBindComplete(MethodInfo methodInfo,boolean success,String type,String msg);
      void onBindStart(MethodInfo methodInfo);
      void onBindBegin(MethodInfo methodInfo);
      void onBindOpen(MethodInfo methodInfo);
      void onBindClose(MethodInfo methodInfo);
      void onBindSave(MethodInfo methodInfo);
      void onBindLoad(MethodInfo methodInfo);
      void onBindAttach(MethodInfo methodInfo);
      void onBindDetach(MethodInfo methodInfo);
      void onBindBroadcast(MethodInfo methodInfo);
      void onBindValidate(MethodInfo methodInfo);
      void onBindCheck(MethodInfo methodInfo);
      void onBindQuery(MethodInfo methodInfo);
      void onBindSelect(MethodInfo methodInfo);
      void onBindFilter(MethodInfo methodInfo);
      void onBindSort(MethodInfo methodInfo);
      void onBindMap(MethodInfo methodInfo);
      void onBindCount(MethodInfo methodInfo);
      void onBindEmit(MethodInfo methodInfo);
      void onEvent(MethodInfo methodInfo);
      void onBindNotify(MethodInfo methodInfo);


}
