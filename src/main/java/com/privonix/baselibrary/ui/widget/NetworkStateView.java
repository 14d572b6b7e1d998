/*
 * A layout that covers a page with one of four status panels (loading, error, no network or empty)
 * or hides itself for the content state. Styled attributes read in the constructor pick each
 * panel's layout and an optional image, text, text colour and size. Each show method records the
 * state and inflates its panel the first time that panel is needed, inserting it at index 0.
 * updateStateVisibility then makes only the matching panel visible. A click on the error or
 * no-network panel switches to loading and calls the registered OnRefreshListener, and the empty
 * panel calls the listener from its refresh image.
 */
package com.privonix.baselibrary.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privonix.baselibrary.R;
import com.privonix.baselibrary.util.ViewFinder;

public class NetworkStateView extends LinearLayout {

    //状态值
    private final static int STATE_CONTENT = 0;

    private final static int STATE_LOADING = 1;

    private final static int STATE_ERROR = 2;

    private final static int STATE_NO_NETWORK = 3;

    private final static int STATE_EMPTY = 4;

    /**
     * The last requested state; each show method writes it before it updates visibility.
     */
    private int state;

    private LayoutInflater inflater;
    private View loadingView;
    private View errorView;
    private View noNetworkView;
    private View emptyView;
    private int loadingLayoutId;
    private int errorLayoutId;
    private int errorImageRes;
    private String errorText;
    private int noNetworkLayoutId;
    private int noNetworkImageRes;
    private String noNetworkText;
    private int emptyLayoutId;
    private int emptyImageRes;
    private String emptyText;
    private int refreshImageRes;
    private int textColor;
    private int textSize;
    private ViewGroup.LayoutParams layoutParams;

    public NetworkStateView(@NonNull Context context) {
        this(context, null);
    }

    public NetworkStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.styleNetworkStateView);
    }

    public NetworkStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values come from the XML attributes, then from the theme's styleNetworkStateView
        // attribute, then from the NetworkStateView_Style style; a value missing from all three
        // uses the fallback passed to each getter below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NetworkStateView, defStyleAttr, R.style.NetworkStateView_Style);

        loadingLayoutId = array.getResourceId(R.styleable.NetworkStateView_loadingView, R.layout.view_loading);
        errorLayoutId = array.getResourceId(R.styleable.NetworkStateView_errorView, R.layout.view_network_error);
        // -1 means no override: applyImage then leaves the image that the panel's layout sets.
        errorImageRes = array.getResourceId(R.styleable.NetworkStateView_nsvErrorImage, -1);
        errorText = array.getString(R.styleable.NetworkStateView_nsvErrorText);
        noNetworkLayoutId = array.getResourceId(R.styleable.NetworkStateView_noNetworkView, R.layout.view_no_network);
        noNetworkImageRes = array.getResourceId(R.styleable.NetworkStateView_nsvNoNetworkImage, -1);
        noNetworkText = array.getString(R.styleable.NetworkStateView_nsvNoNetworkText);
        emptyLayoutId = array.getResourceId(R.styleable.NetworkStateView_emptyView, R.layout.view_empty);
        emptyImageRes = array.getResourceId(R.styleable.NetworkStateView_nsvEmptyImage, -1);
        emptyText = array.getString(R.styleable.NetworkStateView_nsvEmptyText);
        refreshImageRes = array.getResourceId(R.styleable.NetworkStateView_nsvRefreshImage, -1);
        textColor = array.getColor(R.styleable.NetworkStateView_nsvTextColor, 0x8A000000);
        // getDimensionPixelSize returns pixels, so the 14 dp fallback is converted to pixels as
        // well.
        textSize = array.getDimensionPixelSize(R.styleable.NetworkStateView_nsvTextSize, ViewFinder.dp2px(14.0F));
        // recycle hands the TypedArray back, so every attribute must be read before this line.
        array.recycle();

        inflater = LayoutInflater.from(context);
        // The same MATCH_PARENT params object is passed for every panel added below.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(ViewFinder.getColor(R.color.white));
    }

    @Override
    protected void onFinishInflate() {//子View调用完成时执行
        super.onFinishInflate();
        showContent();
    }

    public void showContent() {
        state = STATE_CONTENT;
        updateStateVisibility(state);
    }

    public void showLoading() {
        state = STATE_LOADING;
        if (loadingView == null) {
            // Inflated without a parent, so the root params of the layout are dropped and
            // layoutParams is used when the panel is added.
            loadingView = inflater.inflate(loadingLayoutId, null);
            // Index 0 puts each newly created panel before the existing children; only one panel
            // is visible at a time, so the order does not change what is shown.
            addView(loadingView, 0, layoutParams);
        }
        updateStateVisibility(state);
    }

    public void showError() {
        state = STATE_ERROR;
        if (errorView == null) {
            errorView = inflater.inflate(errorLayoutId, null);
            // A custom layout may lack either id; applyImage and applyText skip null views.
            ImageView imageView = (ImageView) errorView.findViewById(R.id.error_image);
            TextView textView = (TextView) errorView.findViewById(R.id.error_text);
            applyImage(imageView, errorImageRes);
            applyText(textView, errorText);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set the click does nothing and the panel stays as it is.
                    if (refreshListener != null) {
                        // showLoading runs first, so a listener that calls another show method
                        // right away from onRefresh decides the final state.
                        showLoading();
                        refreshListener.onRefresh();
                    }
                }
            });
            addView(errorView, 0, layoutParams);
        }
        updateStateVisibility(state);
    }

    public void showNoNetwork() {
        state = STATE_NO_NETWORK;
        if (noNetworkView == null) {
            noNetworkView = inflater.inflate(noNetworkLayoutId, null);
            ImageView imageView = (ImageView) noNetworkView.findViewById(R.id.no_network_image);
            TextView textView = (TextView) noNetworkView.findViewById(R.id.no_network_text);
            applyImage(imageView, noNetworkImageRes);
            applyText(textView, noNetworkText);
            noNetworkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (refreshListener != null) {
                        showLoading();
                        refreshListener.onRefresh();
                    }
                }
            });
            addView(noNetworkView, 0, layoutParams);
        }
        updateStateVisibility(state);
    }

    public void showEmpty() {
        state = STATE_EMPTY;
        if (emptyView == null) {
            emptyView = inflater.inflate(emptyLayoutId, null);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_image);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
            ImageView refresh = (ImageView) emptyView.findViewById(R.id.refresh_view);
            applyImage(imageView, emptyImageRes);
            applyText(textView, emptyText);
            applyImage(refresh, refreshImageRes);
            // Only the refresh image is clickable here, and unlike the error and no-network panels
            // it calls the listener without switching to loading.
            if (refresh != null) {
                refresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
            }
            addView(emptyView, 0, layoutParams);
        }
        updateStateVisibility(state);
    }

    private void updateStateVisibility(int state) {
        // In the content state the whole widget is GONE. Otherwise it is visible and each panel
        // that has already been inflated shows only if it matches; panels never inflated are
        // skipped.
        setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(state == STATE_NO_NETWORK ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        }
    }

    private void applyImage(ImageView view, int res) {
        if (view != null && res != -1) {
            view.setImageResource(res);
        }
    }

    private void applyText(TextView view, String text) {
        // Colour and size are applied only together with a non-empty text, so an unset text keeps
        // the layout's own text, colour and size; COMPLEX_UNIT_PX matches textSize, which is held
        // in pixels.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setTextColor(textColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Holds at most one listener, shared by all three clickable panels; a new call replaces it,
     * and null turns refresh clicks off.
     */
    private OnRefreshListener refreshListener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

}
