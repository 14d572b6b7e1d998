/*
 * Shows the member card screen in one of two states chosen from the session user. With no card
 * number it shows a grey default card with a receive button and rules; otherwise it shows the
 * user's card with avatar, number, expiry and a QR code. updateUserInfo picks the state on
 * creation and again on each user-update event. To receive a card the user shares an image to
 * WeChat Moments, and a successful share fetches the card, copies it into the session user and
 * redraws.
 */
package com.tellevo.nananzui.home.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.google.zxing.encoding.EncodingHandler;
import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.DialogUtils;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.app.UserEvents;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Card;
import com.tellevo.nananzui.http.entity.User;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardFragment extends BaseFragment implements View.OnClickListener {
    private ImageView bgImage;
    private RoundedImageView logoImage;
    private TextView nameText;
    private TextView numberText;
    private TextView expiryText;
    private TextView receiveButton;
    private LinearLayout ruleLayout;
    private LinearLayout qrcodeLayout;
    private ImageView qrcodeImage;
    private LinearLayout bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Formats the expiry as year-month-day in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static CardFragment newInstance() {
        return new CardFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_card_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, View view) {
        bgImage = ViewFinder.findView(view, R.id.card_bg_img);
        logoImage = ViewFinder.findView(view, R.id.card_logo_img);
        nameText = ViewFinder.findView(view, R.id.card_name_tv);
        numberText = ViewFinder.findView(view, R.id.card_number_tv);
        expiryText = ViewFinder.findView(view, R.id.card_expiry_tv);

        receiveButton = ViewFinder.findView(view, R.id.card_receive_btn);
        receiveButton.setOnClickListener(this);

        ruleLayout = ViewFinder.findView(view, R.id.card_rule_layout);
        qrcodeLayout = ViewFinder.findView(view, R.id.card_qrcode_layout);
        qrcodeImage = ViewFinder.findView(view, R.id.card_qrcode_img);

        bottomSheet = ViewFinder.findView(view, R.id.card_bottom_sheet);
        // The rules bottom sheet is driven through this behavior: showCard collapses it and the
        // button in onClick toggles it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        ViewFinder.findView(view, R.id.card_rule_bottom_sheet_btn).setOnClickListener(this);

        // Draws the right state immediately. Later changes arrive through the EventBus
        // registration below, which onDestroy undoes.
        updateUserInfo(null);

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserEvents.UserUpdateEvent event) {
        User user = UserSession.getInstance().getUser();
        // A user with a null or empty card number is treated the same as no user.
        if (user == null || TextUtils.isEmpty(user.cardNumber)) {
            showDefaultCard();
        } else {
            showCard(user);
        }
    }

    /**
     * Resets every view that showCard changes, so switching back from a real card leaves no old
     * name, number or QR layout visible.
     */
    private void showDefaultCard() {
        bottomSheet.setVisibility(View.GONE);
        receiveButton.setVisibility(View.VISIBLE);
        ruleLayout.setVisibility(View.VISIBLE);
        qrcodeLayout.setVisibility(View.GONE);
        bgImage.setImageResource(R.drawable.card_bg_gray);

        logoImage.setOval(false);
        logoImage.setImageResource(R.drawable.card_logo);
        nameText.setText(R.string.app_name);
        numberText.setText("");
        expiryText.setText("");

    }

    /**
     * Starts with the bottom sheet collapsed each time it is called.
     */
    private void showCard(User user) {
        bottomSheet.setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bgImage.setImageResource(R.drawable.card_bg);

        receiveButton.setVisibility(View.GONE);
        ruleLayout.setVisibility(View.GONE);
        qrcodeLayout.setVisibility(View.VISIBLE);

        // The QR code encodes cardUrl at half the screen width, e.g. 540 px on a 1080 px screen.
        // With no URL, or when encoding fails, the image view keeps whatever bitmap it had.
        if (!TextUtils.isEmpty(user.cardUrl)) {
            try {
                Bitmap bitmap = EncodingHandler.createQRCode(user.cardUrl, ViewFinder.getScreenWidth() / 2);
                qrcodeImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        logoImage.setOval(true);
        ImageLoader2.load(logoImage, user.headpic);
        nameText.setText(user.nickname);
        numberText.setText(String.format("NO:%s", user.cardNumber));
        // cardExpiry is in seconds, and multiplying by 1000L gives milliseconds as a long. For
        // example, 86400 becomes 86,400,000 ms, one day after the epoch.
        expiryText.setText(String.format("有效期至%s",
                dateFormat.format(new Date(user.cardExpiry * 1000L))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_receive_btn:
                // The confirmation dialog appears only when requireLoginAndPhone returns false.
                // Confirming starts shareCard and cancelling does nothing.
                if (!IntentLauncher.requireLoginAndPhone(getContext())) {
                    DialogUtils.showDialog(getActivity(), null,
                            "分享朋友圈即可成功领取会员卡",
                            getString(R.string.app_positive_text),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    shareCard();
                                }
                            },
                            getString(R.string.app_negative_text),
                            null);
                }
                break;

            case R.id.card_rule_bottom_sheet_btn:
                // 底部弹出框展示还是收起
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog shown here is closed on a share error and otherwise by onPause. A
     * successful share then fetches the card from the server.
     */
    private void shareCard() {
        showLoadingDialog(null);
        UMImage image = new UMImage(getContext().getApplicationContext(),
                "http://app.example/static/card/card.jpg");
        ShareHelper.shareWithCallback(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE,
                null, image, new ShareHelper.ShareListener() {
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        super.onError(share_media, throwable);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The card fields are written onto the current session user and saved
                        // through UserSession.setUser before redrawing. A fetch error goes to
                        // ErrorHandler.
                        ApiClient.getInstance().getCard(new Subscriber<Card>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorHandler.handle(e);
                            }

                            @Override
                            public void onNext(Card card) {
                                User user = UserSession.getInstance().getUser();

                                user.cardNumber = card.number;
                                user.cardExpiry = card.expiry;
                                user.cardUrl = card.url;

                                UserSession.setUser(user);
                                showCard(user);
                            }
                        });
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a loading dialog that shareCard left open when the fragment goes to the
        // background.
        dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
