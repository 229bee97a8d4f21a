/*
 * Holds one bridge message split into its name, id and parameter parts. The fields start as empty
 * strings, so an unfilled part reads as "" rather than null.
 */
package com.oblanor.minions.message;

import com.oblanor.minions.model.BaseModel;

public class MethodInfo extends BaseModel {

    public String mFirstName = "";
    public String mFirstNameId = "";
    public String mSecondName = "";
    public String mSecondNameId = "";
    public String mMethodParams = "";

    /**
     * Each cut uses the first occurrence of its delimiter. For example, "System:12/login?a=b"
     * gives System, 12, login and a=b. If any delimiter is missing, or a later one comes before an
     * earlier one, substring throws and null is returned. A null message also ends in null.
     * mSecondNameId is never set here and stays "".
     */
    public static MethodInfo parse(String message) {
        MethodInfo methodInfo = new MethodInfo();
        try {
            // Format: FirstName:FirstNameId/SecondName?Params
            methodInfo.mFirstName = message.substring(0, message.indexOf(":"));
            methodInfo.mFirstNameId = message.substring(message.indexOf(":") + 1, message.indexOf("/"));
            methodInfo.mSecondName = message.substring(message.indexOf("/") + 1, message.indexOf("?"));
            methodInfo.mMethodParams = message.substring(message.indexOf("?") + 1, message.length());
            return methodInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // The label and names here are for display only and are not used by parse.
        return "BrMethodInfo [\n" +
                "       FirstName : " + mFirstName + "\n" +
                "       FirstId : " + mFirstNameId + "\n" +
                "       SecondName : " + mSecondName + "\n" +
                "       SecondId : " + mSecondNameId + "\n" +
                "       Params : " + mMethodParams + "\n" +
                "]\n";
    }
}
