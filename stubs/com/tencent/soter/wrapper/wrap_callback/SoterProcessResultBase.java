// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase (Soter is not served).
package com.tencent.soter.wrapper.wrap_callback;

/**
 * The result of a Soter step: errCode 0 is success, anything else a failure with errMsg.
 */
public class SoterProcessResultBase {
    public static final int ERR_OK = 0;
    /** The device has no usable fingerprint hardware or Soter support. */
    public static final int ERR_SOTER_NOT_SUPPORTED = 2;

    public int errCode;
    public String errMsg;

    public SoterProcessResultBase(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return errCode == ERR_OK;
    }
}
