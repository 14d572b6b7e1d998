/*
 * Colours every case-sensitive occurrence of a keyword in the text it is given, by rebuilding that
 * text as a spannable inside setText before handing it on to the superclass.
 */
package com.tellevo.nananzui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.tellevo.nananzui.R;

public class KeywordsTextView extends AppCompatTextView {
    private String keyword;

    public KeywordsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only affects later setText calls, so set the keyword before the text, or set the text again
     * afterwards.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // An empty keyword is skipped as well as null, because indexOf of an empty string matches
        // at every start and the loop would never end.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(text)) {
            SpannableString spannable = new SpannableString(text);
            String plain = text.toString();
            int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
            int start = plain.indexOf(keyword);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resuming after the match keeps matches from overlapping: keyword "aa" in "aaaa"
                // colours 0–2 and 2–4, but in "aaa" only 0–2.
                start = plain.indexOf(keyword, start + keyword.length());
            }
            text = spannable;
        }
        super.setText(text, type);
    }
}
