// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback (Soter is not served).
package com.tencent.soter.wrapper.wrap_callback;

/**
 * Receives the result of one Soter step.
 */
public interface SoterProcessCallback<T extends SoterProcessResultBase> {
    void onResult(T result);
}
