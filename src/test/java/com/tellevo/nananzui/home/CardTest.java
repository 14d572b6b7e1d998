/*
 * Walks the membership card tab from a signed-out start: tapping receive opens login, and after
 * registering, the card is issued once the sharing prompt is confirmed. The test then checks the
 * card number format, an expiry one year ahead, the hidden receive button, the text of the drawn
 * QR code, and that the rules button toggles the bottom sheet.
 */
package com.tellevo.nananzui.home;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.user.Accounts;
import com.tellevo.nananzui.user.login.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CardTest extends Accounts {

    @Test
    public void receiveCardAfterSharingShowsItsQrCode() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_card_rb);
        tap(home, R.id.card_receive_btn);
        // A signed-out tap on receive leads to the login screen.
        next(home, UserLoginActivity.class);
        registerAndLogin(newPhone(), "abc123");
        TextView number = home.findViewById(R.id.card_number_tv);
        // Once signed in, the card has no number yet and can still be received.
        assertEquals("", number.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_receive_btn).getVisibility());
        tap(home, R.id.card_receive_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("分享朋友圈即可成功领取会员卡"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the server answers, the number is NO:NAZ followed by nine digits.
        waitFor(() -> number.getText().toString().matches("NO:NAZ\\d{9}"));
        // The expiry is today plus 365 days in the default time zone, formatted as yyyy-MM-dd.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365 * 86400000L));
        assertEquals("有效期至" + expiry, ((TextView) home.findViewById(R.id.card_expiry_tv)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.card_receive_btn).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.card_qrcode_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The QR bitmap's pixels are read into one array and decoded with ZXing.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // substring(3) drops "NO:", so NO:NAZ123456789 must be encoded as card.php?sn=NAZ123456789
        // under the base URL.
        assertEquals(TestSupport.server().baseUrl() + "card.php?sn=" + number.getText().toString().substring(3), text);

        BottomSheetBehavior sheet = BottomSheetBehavior.from(home.findViewById(R.id.card_bottom_sheet));
        tap(home, R.id.card_rule_bottom_sheet_btn);
        // Each tap on the rules button toggles the sheet between expanded and collapsed.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        tap(home, R.id.card_rule_bottom_sheet_btn);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }
}
