// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet (Soter is not served).
package com.tencent.soter.wrapper.wrap_net;

/**
 * Uploads a generated key to the app's server; the app passes none.
 */
public interface IWrapUploadKeyNet {
}
