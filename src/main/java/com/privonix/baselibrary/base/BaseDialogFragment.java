/*
 * Base DialogFragment that applies the R.style.dialog theme and inflates the subclass layout into
 * a title-less dialog. In onStart it widens the window to full width at content height. initData
 * runs once the host activity exists.
 */
package com.privonix.baselibrary.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.privonix.baselibrary.R;

/**
 * 使用DialogFragment控制显示的对话框，将生命周期托管至FragmentManager。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private View contentView;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // The window exists only after the dialog has been created, which is why sizing waits for
        // onStart. The result is full width and wrap-content height.
        if (dialog != null && window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it has to happen in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), null);
        // Assumes the fragment is shown as a dialog, because getDialog() is null otherwise. The
        // no-title request has to come before the dialog gets its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog holds contentView, so initData can work on the inflated views.
        initData(savedInstanceState);
    }

    /**
     * 加载数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 获得页面view的layout
     */
    protected abstract int getLayoutId();
}
