/*
 * Declares attachPresenter, which takes a MessageSink, and detachPresenter.
 */
package com.privonix.baselibrary.base;

/**
 * mvp的view的基础接口
 */
public interface PresenterView {

    void detachPresenter();

    void attachPresenter(MessageSink uiSink);
}
