/*
 * Exposes the text and file parameters that BZHurlStack turns into a multipart body.
 */
package com.quavitec.bzframeworknetwork;

import java.util.Map;

interface RequestParamsProvider {
    RequestParams getRequestParams();
    Map<String, RequestFileParams.FileParam> getFileParams();
}
