/*
 * Runtime exception carrying a server message; handlerApiException stores the given code in
 * errCode and takes no further action for any code.
 */
package com.tellevo.nananzui.http;

/**
 * 自定义异常
 */
public class ApiException extends RuntimeException {
    public static final int USER_TOKEN_INVALID = 400;

    public int errCode;

    public ApiException(String message) {
        super(message);
    }


    public void handlerApiException(int errCode) {
        this.errCode = errCode;
        switch (errCode) {
            default:
                break;
        }
    }
}
