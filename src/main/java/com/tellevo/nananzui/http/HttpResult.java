/*
 * Response envelope; errcode starts at -1, so isError holds until a zero code is assigned.
 */
package com.tellevo.nananzui.http;

public class HttpResult<T> {
    public int errcode = -1;
    public String message;
    public T result;

    public boolean isError() {
        return errcode != 0;
    }
}
