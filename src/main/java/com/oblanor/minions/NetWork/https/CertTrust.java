package com.oblanor.minions.NetWork.https;

/**
 * Held by HttpsRequester as its trust setup; the certificate itself is installed by
 * HttpsRequester.installCertificate.
 */
public class CertTrust {
}
