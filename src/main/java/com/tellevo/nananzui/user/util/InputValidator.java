package com.tellevo.nananzui.user.util;

import com.privonix.baselibrary.util.ToastHelper;

public class InputValidator {

    /**
     * check if it's a valid phone number
     */
    public static boolean isValidPhone(String phone) {
        boolean flag = true;
        if (phone.length() < 11) {
            ToastHelper.showShort("请输入正确的手机号");
            flag = false;
        }
        return flag;
    }

    /**
     * check if it's a valid password
     */
    public static boolean isValidPassword(String password) {
        boolean flag = true;
        if (password.length() < 6) {
            ToastHelper.showShort("密码至少6位数字或字符");
            flag = false;
        }
        return flag;
    }
}
