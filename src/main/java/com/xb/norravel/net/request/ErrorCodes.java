/*
 * Local negative error codes that JsonResponseCallback passes to ResponseListener.onFailure.
 */
package com.xb.norravel.net.request;

public class ErrorCodes {
    static int parseErrorCode = -1000;
    static int requestErrorCode = -1001;
    static int cancelErrorCode = -1004;
}
