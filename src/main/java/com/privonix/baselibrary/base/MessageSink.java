/*
 * Receives success, error and tip messages as strings for display.
 */
package com.privonix.baselibrary.base;

/**
 * 与UI沟通的消息接口
 */
public interface MessageSink {

    void showSuccess(String successStr);

    void showError(String errorStr);

    void showTip(String warningStr);
}
