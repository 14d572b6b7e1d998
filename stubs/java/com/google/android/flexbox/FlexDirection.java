// Stand-in for Flexbox FlexDirection: the direction callers set.
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
