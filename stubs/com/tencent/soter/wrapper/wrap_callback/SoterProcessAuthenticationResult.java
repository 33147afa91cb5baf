// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult (Soter is not served).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult extends SoterProcessResultBase {
    public SoterProcessAuthenticationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
