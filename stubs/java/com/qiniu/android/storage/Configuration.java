// Stand-in for Qiniu Configuration: the local bucket needs no zone, host or timeout settings
package com.qiniu.android.storage;

public final class Configuration {
    private Configuration() {
    }

    public static class Builder {
        public Configuration build() {
            return new Configuration();
        }
    }
}
