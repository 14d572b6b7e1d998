/*
 * EditText with two helpers: a callback after each text change and a check for non-empty text.
 */
package com.tellevo.nananzui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another watcher and keeps earlier ones, so calling it twice makes both
     * callbacks fire. callback is invoked without a null check.
     */
    public void setCustomTextWatcher(final TextChangedCallback callback) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including text set in code.
                callback.onChanged();
            }
        });
    }

    public boolean hasText() {
        // Counts any character, so text that is only spaces still returns true.
        return length() > 0;
    }

    public interface TextChangedCallback {
        void onChanged();
    }
}
