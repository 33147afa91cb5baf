/*
 * Non-200 codes that ResultExtractor reports as SERVER_ERROR, dropping the server's message.
 */
package com.yc.ycshop.server;

public class ServerCodes {

    public static final int[] errorCodes = new int[]{
            201,403,406,510,1100
    };
}
