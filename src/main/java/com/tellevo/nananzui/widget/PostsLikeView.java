/*
 * A like toggle with a count for one post: bind stores the post and draws it; a click checks login
 * and sends recommendPost, and a successful answer flips liked, moves the count by one and
 * redraws, without showing a toast.
 */
package com.tellevo.nananzui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.http.ApiClient;

import rx.Subscriber;

public class PostsLikeView extends AppCompatTextView implements View.OnClickListener {
    private final ColorStateList normalColor;
    private String postId;
    private boolean liked;
    private int count;

    public PostsLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text colours from the layout, kept so the unliked state restores them rather than a
        // fixed colour.
        normalColor = getTextColors();
    }

    public void bind(String postId, boolean liked, int count) {
        this.postId = postId;
        this.liked = liked;
        this.count = count;
        update();
        setOnClickListener(this);
    }

    private void update() {
        // Liked shows the primary colour and the selected state; unliked returns to the saved
        // colours.
        setSelected(liked);
        if (liked) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            setTextColor(normalColor);
        }
        setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        if (IntentLauncher.requireLogin(getContext())) {
            return;
        }
        ApiClient.getInstance().recommendPost(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handle(getContext(), e);
            }

            @Override
            public void onNext(Object result) {
                liked = !liked;
                // A count of 3 while liked becomes 2 and unliked; the count is changed locally,
                // not read back from the server's answer.
                count += liked ? 1 : -1;
                update();
            }
        }, postId);
    }
}
