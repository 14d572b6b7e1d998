/*
 * Upload response that holds only the returned "aid" string.
 */
package com.tellevo.nananzui.http.entity;

public class UploadFile {
    public String aid;
}
