/*
 * Opens each titled screen with Robolectric and checks that its title bar shows the label paired
 * with it in the table.
 */
package com.tellevo.nananzui.app;

import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.circle.CirclePostsLikeActivity;
import com.tellevo.nananzui.setting.AboutUsActivity;
import com.tellevo.nananzui.setting.FeedbackActivity;
import com.tellevo.nananzui.setting.SettingActivity;
import com.tellevo.nananzui.user.login.UserLoginActivity;
import com.tellevo.nananzui.user.login.UserLoginForgetPwdActivity;
import com.tellevo.nananzui.user.login.UserLoginRegisterActivity;
import com.tellevo.nananzui.user.login.UserLoginRegisterProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {

    @Test
    public void eachTitledScreenShowsItsOwnLabel() {
        // Points the API at the server first, so screens that send a request on start reach it.
        TestSupport.server();
        Object[][] screens = {{UserLoginActivity.class, "登录"}, {UserLoginRegisterActivity.class, "注册"},
                {UserLoginForgetPwdActivity.class, "忘记密码"}, {UserLoginRegisterProtocolActivity.class, "用户注册协议"},
                {SettingActivity.class, "设置"}, {FeedbackActivity.class, "意见反馈"}, {AboutUsActivity.class, "关于我们"},
                {CirclePostsLikeActivity.class, "我点赞的"}};
        for (Object[] screen : screens) {
            // The table holds Objects, so the class is cast unchecked; a screen that does not
            // extend BaseTitleActivity fails at the assignment.
            @SuppressWarnings("unchecked")
            BaseTitleActivity activity = Robolectric.buildActivity((Class<BaseTitleActivity>) screen[0]).setup().get();
            // Reads the base class's titleText field directly and compares the string it shows.
            assertEquals(screen[1], activity.titleText.getText().toString());
        }
    }
}
