// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller (Soter is not served).
package com.tencent.soter.wrapper.wrap_fingerprint;

/**
 * Cancels a running fingerprint scan. As no scan ever starts here, it only records the request.
 */
public class SoterFingerprintCanceller {
    private volatile boolean cancelled;

    public boolean asyncCancelFingerprintAuthentication() {
        cancelled = true;
        return true;
    }
}
