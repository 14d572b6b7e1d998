/*
 * Exercises the login screen under Robolectric against the test server: password login from the Me
 * tab, third-party sign-in, failed attempts, password reset by SMS code, and which Me tab entries
 * require a login. Tests that sign in through a third party first set the system property
 * nananzui.auth.account, and the test that sets none expects that sign-in to fail. Screens reached
 * from a tap are picked up with next, and success is awaited by polling for a toast, a text or the
 * login state.
 */
package com.tellevo.nananzui.user.login;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.setting.SettingActivity;
import com.tellevo.nananzui.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends Accounts {

    @Test
    public void loginFromMeTabShowsNicknameAndAvatar() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.user_name_tv);
        ImageView head = home.findViewById(R.id.user_head_img);
        // No one is logged in at start, so the name reads 未登录 (not logged in) and tapping it opens
        // login.
        assertEquals("未登录", name.getText().toString());
        tap(home, R.id.user_name_tv);
        UserLoginActivity login = next(home, UserLoginActivity.class);
        type(login, R.id.login_phone_edt, "13800000001");
        // The login button stays disabled until both the phone and the password have been typed.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        type(login, R.id.login_pwd_edt, "123456");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        EditText pwd = login.findViewById(R.id.login_pwd_edt);
        // The switch turns off password masking on the field.
        tap(login, R.id.login_pwd_switch_ctv);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login, R.id.login_btn);
        // 13800000001 with 123456 must be an existing account on the test server with the nickname
        // 南岸小二. The wait ends once the Me tab shows that nickname.
        waitFor(() -> "南岸小二".equals(name.getText().toString()));
        assertEquals(UserSession.getInstance().getUser().headpic, shown(head));
        assertTrue(login.isFinishing());
        // Reloading the user must still give the phone that was typed.
        UserSession.getInstance().loadUser();
        assertEquals("13800000001", UserSession.getInstance().getUser().phone);
    }

    @Test
    public void thirdPartyLoginWithTheSignedInAccount() throws Exception {
        // The second comma-separated field of this value is the nickname the session must hold
        // after the QQ sign-in.
        System.setProperty("nananzui.auth.account", "qq-" + newPhone() + ",河边小鱼,1,");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        tap(login, R.id.third_login_qq_btn);
        waitForLogin();
        assertEquals("河边小鱼", UserSession.getInstance().getUser().nickname);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndFailedSignInKeepTheScreen() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.login_phone_edt, "13800000001");
        type(login, R.id.login_pwd_edt, "654321");
        tap(login, R.id.login_btn);
        waitForToast("手机号或密码错误");
        // This test sets no auth account property. The QQ sign-in must fail with its toast,
        // leaving the user logged out and the screen open.
        tap(login, R.id.third_login_qq_btn);
        waitForToast("授权登录失败");
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "old123");
        end();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        tap(login, R.id.forget_pwd_tv);
        UserLoginForgetPwdActivity forget = next(login, UserLoginForgetPwdActivity.class);
        type(forget, R.id.forget_pwd_phone_edt, phone);
        tap(forget, R.id.forget_pwd_verify_btn);
        waitForCountdown(forget, R.id.forget_pwd_verify_btn);
        type(forget, R.id.forget_pwd_new_pwd_edt, "new456");
        type(forget, R.id.forget_pwd_verify_edt, TestSupport.server().lastSmsCode(phone));
        tap(forget, R.id.forget_pwd_submit_btn);
        waitForToast("密码重置成功");
        assertTrue(forget.isFinishing());
        type(login, R.id.login_phone_edt, phone);
        // The login screen stayed open under the reset screen. There the old password is now
        // rejected and the new one logs in.
        type(login, R.id.login_pwd_edt, "old123");
        tap(login, R.id.login_btn);
        waitForToast("手机号或密码错误");
        type(login, R.id.login_pwd_edt, "new456");
        tap(login, R.id.login_btn);
        waitForLogin();
    }

    @Test
    public void meTabEntriesOpenLoginWhenLoggedOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each of these seven entries must open login while logged out. Settings, tapped after the
        // loop, opens without a login.
        for (int id : new int[]{R.id.user_head_img, R.id.user_name_tv, R.id.posts_layout, R.id.circles_layout,
                R.id.likes_layout, R.id.comments_layout, R.id.posts_favor_layout}) {
            tap(home, id);
            next(home, UserLoginActivity.class);
        }
        tap(home, R.id.setting_layout);
        next(home, SettingActivity.class);
    }
}
