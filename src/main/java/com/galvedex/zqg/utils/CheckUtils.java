package com.galvedex.zqg.utils;

/**
 * Format checks of the login forms.
 */
public class CheckUtils {

    //密码是字母数字组成
    public static boolean Password(String password) {
        return password.matches("[a-zA-Z0-9]+");
    }

    //11位手机号
    public static boolean checkPhone(String phone) {
        return phone.matches("1\\d{10}");
    }
}
