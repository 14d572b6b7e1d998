// Stand-in for Qiniu UpProgressHandler: told the share (0..1) of the file stored
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
