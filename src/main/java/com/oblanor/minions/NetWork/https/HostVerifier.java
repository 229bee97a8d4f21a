/*
 * Accepts a TLS host name exactly when ErrorMessages.isTrustedHost approves it, ignoring the
 * session.
 */
package com.oblanor.minions.NetWork.https;

import com.oblanor.minions.util.ErrorMessages;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HostVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String host, SSLSession session) {
        return ErrorMessages.isTrustedHost(host);
    }
}
