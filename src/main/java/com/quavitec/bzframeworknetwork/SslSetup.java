/*
 * Resets the HttpsURLConnection defaults to a fresh TLS context built on the platform's default
 * trust managers and its default hostname verifier. The trust managers and verifier are looked up
 * on the first call and kept in static fields, while a new SSLContext is created on every call. It
 * also sets the Apache SSLSocketFactory singleton to browser-compatible hostname checking. Any
 * setup exception is printed, and the earlier defaults stay in place.
 */
package com.quavitec.bzframeworknetwork;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class SslSetup {

    private static TrustManager[] trustManagers;
    private static HostnameVerifier hostnameVerifier;

    static void install() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            if (trustManagers == null) {
                // platform trust managers, so server certificates are still verified
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                trustManagers = factory.getTrustManagers();
            }
            if (hostnameVerifier == null) {
                // This is captured once, before setDefaultHostnameVerifier runs, so later calls
                // reinstall that same verifier.
                hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
            // Passing null key managers means no client certificate is offered.
            context.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }
}
