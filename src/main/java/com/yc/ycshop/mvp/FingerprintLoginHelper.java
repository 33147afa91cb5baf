/*
 * Runs a fingerprint-login setup flow on the Tencent SOTER wrapper and reports the outcome through
 * FingerprintListener. startLogin chains three asynchronous steps, each started from the previous
 * step's result: initialise SOTER for the shared scene, prepare the authentication key, then
 * request an authorised signature while a dialog prompts for the finger. The dialog, its
 * error-hint view and the current canceller are instance state shared by the sensor callbacks, the
 * dialog's cancel handlers and the final result handler. Each failed step ends with a short toast
 * and onFailure; only a successful signature calls onSuccess.
 */
package com.yc.ycshop.mvp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.quavitec.bzframeworkpublic.BZToast;

public class FingerprintLoginHelper {

    private Context context;
    /**
     * May be null; notifySuccess and notifyFailure check it before calling.
     */
    private FingerprintListener callback;
    /**
     * Static, so every helper instance passes the same scene to init, key preparation and
     * authentication.
     */
    private static int scene = 1;
    private Dialog dialog = null;
    /**
     * Replaced by a new canceller for each authentication request and cleared on success,
     * cancellation or error, so cancelAuthentication only acts on an attempt that is still
     * running.
     */
    private SoterFingerprintCanceller canceller = null;
    /**
     * Inflated once and reused as the body of the single dialog; errorHint points into it.
     */
    private View dialogView = null;
    private TextView errorHint = null;

    public static interface FingerprintListener {
        void onSuccess();
        void onFailure();
    }
    /**
     * The layout is inflated here, but nothing is shown until startLogin reaches the
     * authentication step.
     */
    public FingerprintLoginHelper(Context context, FingerprintListener callbacks) {
        this.context = context;
        this.callback = callbacks;
        dialogView = LayoutInflater.from(this.context).inflate(R.layout.soter_fingerprint, null);
        errorHint = (TextView) dialogView.findViewById(R.id.error_hint_msg);
    }

    private void initSoter(SoterProcessCallback callback) {
        // 初始化的参数
        InitializeParam param
                = new InitializeParam.InitializeParamBuilder()
                .setScenes(scene)
                .build();

        SoterWrapperApi.init(context, callback,param);
    }

    /**
     * 登錄
     */
    public void startLogin() {

       initSoter(new SoterProcessCallback(){
           @Override
           public void onResult(@NonNull SoterProcessResultBase result) {
                // The cast assumes the init callback delivers a SoterProcessNoExtResult; any other
                // result type throws ClassCastException.
                handleNoExtResult((SoterProcessNoExtResult) result);
           }

           public void handleNoExtResult(@NonNull SoterProcessNoExtResult result) {
               // Only errCode 0 moves on to key preparation; any other code ends the flow with the
               // failure toast.
               if (result.errCode == 0) {
                   prepareAuthKey(new KeyPreparationCallback() {
                       @Override
                       public void onKeyPrepared(boolean hasKeyNow) {
                           // hasKeyNow is false when key preparation returned a non-zero errCode.
                           if (hasKeyNow) {
                               // The prompt becomes the dialog title once the sensor reports that
                               // it is listening.
                               requestAuthentication(new SoterProcessCallback(){

                                   @Override
                                   public void onResult(@NonNull SoterProcessResultBase result) {
                                       handleAuthenticationResult((SoterProcessAuthenticationResult) result);
                                   }

                                   public void handleAuthenticationResult(@NonNull SoterProcessAuthenticationResult result) {
                                       // The dialog closes before the outcome is reported, whether
                                       // or not the signature succeeded.
                                       dismissDialog();
                                       if (result.isSuccess()) {
                                           notifySuccess();
                                           BZToast.showShort("open success");
                                           // 指纹验证完成.
                                       } else {
                                        notifyFailure();
                                        BZToast.showShort("open failed");
                                       }
                                   }
                               }, "开通指纹登录");
                           } else {
                            notifyFailure();
                            BZToast.showShort("开通指纹登录失败");
                           }
                       }
                   });
               } else {
                notifyFailure();
                BZToast.showShort("开通指纹登录失败");
               }

           }

       });

    }

    private void prepareAuthKey(final KeyPreparationCallback keyCallback) {
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback() {
            @Override
            public void onResult(@NonNull SoterProcessResultBase result) {
                handleKeyPreparationResult((SoterProcessKeyPreparationResult) result);
            }
            public void handleKeyPreparationResult(@NonNull SoterProcessKeyPreparationResult result) {
                // errCode 0 maps to true and any other code to false; with a null keyCallback the
                // outcome is dropped.
                if (result.errCode == 0) {
                    if (keyCallback != null) {
                        keyCallback.onKeyPrepared(true);
                    }

                } else {

                    if (keyCallback != null) {
                        keyCallback.onKeyPrepared(false);
                    }
                }
            }

        }, false, true, scene, null, null);
    }

    private static interface KeyPreparationCallback {
        void onKeyPrepared(boolean prepared);
    }

    /**
     * Starts one authenticate-and-sign attempt. It closes any dialog left from an earlier attempt,
     * swaps in a fresh canceller and wires sensor state events to the dialog. The signed result
     * reaches callback separately from these state events.
     */
    private void requestAuthentication(final SoterProcessCallback<SoterProcessAuthenticationResult> callback, final String prompt) {
        dismissDialog();
        if (canceller != null) {
            canceller = null;
        }
        canceller = new SoterFingerprintCanceller();
        // The challenge is a fixed prefilled string, so every request signs the same value.
        AuthenticationParam authParams
                = new AuthenticationParam.AuthenticationParamBuilder()
                .setScene(scene)
                .setContext(context)
                .setFingerprintCanceller(canceller)
                .setPrefilledChallenge("youxian")
                .setSoterFingerprintStateCallback(new SoterFingerprintStateCallback() {
                    @Override
                    public void onStartAuthentication() {
                        //可以开始刷指纹
                        showDialog(prompt);
                    }

                    // Success, cancellation and error each clear canceller, so tapping Cancel
                    // afterwards no longer tries to stop a finished attempt.
                    @Override
                    public void onAuthenticationSucceed() {
                        //可以提示用户指纹识别成功了
                        canceller = null;
                        dismissDialog();
                    }

                    // A rejected finger only updates the hint text; the dialog stays open so the
                    // user can try again.
                    @Override
                    public void onAuthenticationFailed() {
                        //可以提示用户指纹识别失败了
                        showErrorHint("再试一次", true);
                    }

                    @Override
                    public void onAuthenticationCancelled() {
                        //可以提示用户指纹识别被取消了
                        canceller = null;
                        dismissDialog();
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence message) {
                        //可以提示用户指纹识别错误了
                        //再也认证不了
                        canceller = null;
                        BZToast.showShort(message.toString());
                        dismissDialog();
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            //Ignored
                    }
                })
                .build();

        SoterWrapperApi.requestAuthorizeAndSign(callback, authParams);
    }

    /**
     * Builds the dialog on first use and reuses it afterwards. Cancelling it or pressing its
     * negative button stops the sensor through the canceller before closing.
     */
    private void showDialog(String title) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelAuthentication();
                            dismissDialog();
                        }
                    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cancelAuthentication();
                            dismissDialog();
                        }
                    }).setView(dialogView)
                    .create();
        } else {
            // A reused dialog would still show the previous attempt's hint, so the hint is cleared
            // before showing it again.
            showErrorHint("", false);
            dialog.setTitle(title);
        }
        dialog.show();
    }

    /**
     * An empty hint clears the line; shake does not change what this method does.
     */
    private void showErrorHint(String hint, boolean shake) {
        if (dialogView != null) {
            errorHint.setText(hint);
        }
    }

    private void cancelAuthentication() {
        if (canceller != null) {
            canceller.asyncCancelFingerprintAuthentication();
        }
    }


    /**
     * Acts only on a dialog that exists and is showing, so every step of the flow can call it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

}
