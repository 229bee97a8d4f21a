/*
 * Sink for bridge errors. EventDispatcher.report forwards an event id and a description here, but
 * only while a reporter is set.
 */
package com.oblanor.minions.listeners;

public interface ErrorReporter {

    void reportError(String brEventId,String desc);
}
