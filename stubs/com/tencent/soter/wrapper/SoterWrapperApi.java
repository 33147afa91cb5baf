// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.SoterWrapperApi (Soter is not served).
// Fingerprint sign-in is not available here: every step answers with ERR_SOTER_NOT_SUPPORTED.
package com.tencent.soter.wrapper;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

public class SoterWrapperApi {
    private static final String NOT_SUPPORTED = "soter not supported on this device";

    /**
     * Ignores the context and the scenes in param, which the real wrapper uses to set Soter up,
     * and calls back before returning.
     */
    public static void init(Context context, SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        if (callback != null) {
            callback.onResult(new SoterProcessNoExtResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback, boolean isAppKeyForceRegenerate,
                                      boolean isAuthKeyForceRegenerate, int scene, IWrapUploadKeyNet appKeyNet, IWrapUploadKeyNet authKeyNet) {
        if (callback != null) {
            callback.onResult(new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    /**
     * No fingerprint scan starts, so the state callback and canceller inside param are never used.
     */
    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback, AuthenticationParam param) {
        if (callback != null) {
            callback.onResult(new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }
}
