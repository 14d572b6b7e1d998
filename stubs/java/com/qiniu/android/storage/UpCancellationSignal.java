// Stand-in for Qiniu UpCancellationSignal: asked before the upload whether it is cancelled
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
