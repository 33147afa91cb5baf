// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult (Soter is not served).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessNoExtResult extends SoterProcessResultBase {
    public SoterProcessNoExtResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
