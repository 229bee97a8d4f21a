/*
 * Routes a parsed bridge message to one of three routers, choosing the router by the message's
 * first name and handing it one of the supplied listeners. A null message is not routed. Instead
 * it is reported through the shared static reporter.
 */
package com.oblanor.minions.bridge.router;

import android.support.v7.app.AppCompatActivity;
import com.oblanor.minions.listeners.BindListener;
import com.oblanor.minions.listeners.CommonListener;
import com.oblanor.minions.listeners.ErrorReporter;
import com.oblanor.minions.listeners.SystemListener;
import com.oblanor.minions.message.MethodInfo;

public class EventDispatcher {

    /**
     * Shared by every caller of report. While it is null, errors are dropped without notice.
     */
    public static ErrorReporter reporter;

    public static void dispatch(AppCompatActivity context, MethodInfo info,
                                SystemListener systemListener, BindListener bindListener, CommonListener commonListener) {
        if (info == null) {
            report("InvalideEventId", "is not a valide data");
            return;
        }

        // Matching is exact and case-sensitive, and a null name cannot throw because equals is
        // called on the literal. System goes with systemListener, Common with the activity and
        // bindListener, and Bind with commonListener. Any other name, including the empty default,
        // dispatches and reports nothing.
        if ("System".equals(info.mFirstName)) {
            AccountCommandRouter.dispatchAccountCommand(info, systemListener);
        } else if ("Common".equals(info.mFirstName)) {
            WindowCommandRouter.dispatchWindowCommand(context, info, bindListener);
        } else if ("Bind".equals(info.mFirstName)) {
            NavCommandRouter.dispatchNavCommand(info, commonListener);
        }
    }

    public static void report(String brEventId, String error) {
        if (reporter != null) {
            reporter.reportError(brEventId,error);
        }
    }
}
