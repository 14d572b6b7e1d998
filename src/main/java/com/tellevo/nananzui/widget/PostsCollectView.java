/*
 * A favourite toggle with a count for one post: bind stores the post and draws its state; a click
 * checks login and sends favoritePost, and only a successful answer shows the message as a toast,
 * flips the state, moves the count by one and redraws.
 */
package com.tellevo.nananzui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.privonix.baselibrary.util.ToastHelper;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.http.ApiClient;

import rx.Subscriber;

public class PostsCollectView extends AppCompatTextView implements View.OnClickListener {
    private String postId;
    private boolean collected;
    private int count;

    public PostsCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String postId, boolean collected, int count) {
        this.postId = postId;
        this.collected = collected;
        this.count = count;
        update();
        // The listener is attached here, so taps do nothing until bind has run.
        setOnClickListener(this);
    }

    private void update() {
        // The selected state mirrors collected, and the left icon switches between the two
        // drawables.
        setSelected(collected);
        setCompoundDrawablesWithIntrinsicBounds(collected ? R.drawable.circle_posts_detail_collect_s
                : R.drawable.circle_posts_detail_collect_n, 0, 0, 0);
        setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        // Stops without sending anything when requireLogin returns true.
        if (IntentLauncher.requireLogin(getContext())) {
            return;
        }
        ApiClient.getInstance().favoritePost(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handle(getContext(), e);
            }

            @Override
            public void onNext(String message) {
                ToastHelper.showShort(message);
                collected = !collected;
                // A count of 5, not collected, becomes 6 and collected; every successful answer
                // flips the state again, so two quick taps can send two requests whose answers
                // cancel out.
                count += collected ? 1 : -1;
                update();
            }
        }, postId);
    }
}
