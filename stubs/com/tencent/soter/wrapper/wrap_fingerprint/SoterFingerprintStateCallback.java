// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback (Soter is not served).
package com.tencent.soter.wrapper.wrap_fingerprint;

/**
 * Progress of a fingerprint scan.
 */
public interface SoterFingerprintStateCallback {
    void onStartAuthentication();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationSucceed();

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(int errorCode, CharSequence errorString);
}
