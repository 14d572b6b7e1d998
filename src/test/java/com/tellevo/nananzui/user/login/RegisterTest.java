/*
 * Exercises registration under Robolectric against the test server: a full sign-up from the login
 * screen, the input checks on phone, password and SMS code, and binding a phone after a
 * third-party sign-in before a card can be received. Screens started for a result are built from
 * their parent's intent, and their result code is passed back. That is how finishing the register
 * screen also finishes login.
 */
package com.tellevo.nananzui.user.login;

import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends Accounts {

    @Test
    public void registerFromLoginClosesBoth() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        tap(login, R.id.register_tv);
        ShadowActivity.IntentForResult started = started(login);
        UserLoginRegisterActivity register = Robolectric.buildActivity(UserLoginRegisterActivity.class,
                started.intent).setup().get();
        // The protocol link opens the protocol screen, and registration then goes on in the same
        // register screen.
        tap(register, R.id.register_protocol_tv);
        next(register, UserLoginRegisterProtocolActivity.class);
        String phone = newPhone();
        type(register, R.id.register_phone_edt, phone);
        TextView code = register.findViewById(R.id.register_verify_btn);
        code.performClick();
        // Right after the tap the button reads 发送中... (sending). Once the countdown starts it
        // stays disabled.
        assertEquals("发送中...", code.getText().toString());
        waitForCountdown(register, R.id.register_verify_btn);
        assertFalse(code.isEnabled());
        type(register, R.id.register_name_edt, "新来的");
        type(register, R.id.register_pwd_edt, "abc123");
        type(register, R.id.register_verify_edt, TestSupport.server().lastSmsCode(phone));
        tap(register, R.id.register_btn);
        // Registering finishes the screen and leaves the session with the typed nickname. Passing
        // its result code back then makes login finish too.
        waitFor(register::isFinishing);
        assertEquals("新来的", UserSession.getInstance().getUser().nickname);
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksPhonePasswordAndCode() throws Exception {
        UserLoginRegisterActivity register = Robolectric.buildActivity(UserLoginRegisterActivity.class).setup().get();
        // A ten-digit number is rejected with a toast (请输入正确的手机号) when the code is requested.
        type(register, R.id.register_phone_edt, "1380000000");
        tap(register, R.id.register_verify_btn);
        waitForToast("请输入正确的手机号");
        type(register, R.id.register_phone_edt, "13800000001");
        TextView code = register.findViewById(R.id.register_verify_btn);
        // LoginTest logs in with 13800000001. For this number the button goes back to 获取验证码 (get
        // code) and is enabled again, with no countdown.
        code.performClick();
        assertEquals("发送中...", code.getText().toString());
        waitFor(() -> "获取验证码".equals(code.getText().toString()));
        assertTrue(code.isEnabled());
        String phone = newPhone();
        type(register, R.id.register_phone_edt, phone);
        type(register, R.id.register_name_edt, "新来的");
        // Both the five-character password and the code are wrong, yet the password toast comes
        // first, so length is checked before the code.
        type(register, R.id.register_pwd_edt, "abc12");
        type(register, R.id.register_verify_edt, "000000");
        tap(register, R.id.register_btn);
        waitForToast("密码至少6位数字或字符");
        type(register, R.id.register_pwd_edt, "abc123");
        // Six characters pass the length rule, so the code 000000 is rejected next. Nothing is
        // logged in and the screen stays open.
        tap(register, R.id.register_btn);
        waitForToast("验证码错误");
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(register.isFinishing());
    }

    @Test
    public void bindPhoneBeforeReceivingCard() throws Exception {
        // The WeChat sign-in reached through the card tab will give the user the nickname 江上客.
        System.setProperty("nananzui.auth.account", "wx-" + newPhone() + ",江上客,1,");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_card_rb);
        // Receiving a card while logged out opens login.
        tap(home, R.id.card_receive_btn);
        UserLoginActivity login = next(home, UserLoginActivity.class);
        tap(login, R.id.third_login_wx_btn);
        waitForLogin();
        // After the WeChat sign-in, the same tap opens the phone binding screen instead.
        tap(home, R.id.card_receive_btn);
        UserLoginComplementActivity bind = next(home, UserLoginComplementActivity.class);
        String phone = newPhone();
        type(bind, R.id.complement_phone_edt, phone);
        tap(bind, R.id.complement_verify_btn);
        waitForCountdown(bind, R.id.complement_verify_btn);
        type(bind, R.id.complement_verify_edt, TestSupport.server().lastSmsCode(phone));
        tap(bind, R.id.complement_btn);
        waitFor(bind::isFinishing);
        assertEquals(phone, UserSession.getInstance().getUser().phone);
        tap(home, R.id.card_receive_btn);
        // Once a phone is bound, the tap shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
