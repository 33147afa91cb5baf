// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult (Soter is not served).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult extends SoterProcessResultBase {
    public SoterProcessKeyPreparationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
