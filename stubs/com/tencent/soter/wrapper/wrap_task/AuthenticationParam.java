// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_task.AuthenticationParam (Soter is not served).
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;

/**
 * Parameters of one fingerprint authentication.
 */
public class AuthenticationParam {
    /**
     * There are no getters here, unlike the real class, so nothing outside the builder can read
     * these values back.
     */
    private int scene;
    private Context context;
    private SoterFingerprintCanceller fingerprintCanceller;
    private String prefilledChallenge;
    private SoterFingerprintStateCallback soterFingerprintStateCallback;

    public static class AuthenticationParamBuilder {
        private final AuthenticationParam param = new AuthenticationParam();

        public AuthenticationParamBuilder setScene(int scene) {
            param.scene = scene;
            return this;
        }

        public AuthenticationParamBuilder setContext(Context context) {
            param.context = context;
            return this;
        }

        public AuthenticationParamBuilder setFingerprintCanceller(SoterFingerprintCanceller canceller) {
            param.fingerprintCanceller = canceller;
            return this;
        }

        public AuthenticationParamBuilder setPrefilledChallenge(String challenge) {
            param.prefilledChallenge = challenge;
            return this;
        }

        public AuthenticationParamBuilder setSoterFingerprintStateCallback(SoterFingerprintStateCallback callback) {
            param.soterFingerprintStateCallback = callback;
            return this;
        }

        public AuthenticationParam build() {
            return param;
        }
    }
}
