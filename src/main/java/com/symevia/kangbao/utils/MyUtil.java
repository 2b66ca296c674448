/*
 * Static helpers shared across the app: checks on passwords, mobile numbers and 18-digit ID cards,
 * an MD5 hex digest, soft keyboard and display helpers, time and number formatting, and float
 * arithmetic routed through BigDecimal. Nothing here holds state, so each method can be called
 * alone and in any order.
 */
package com.symevia.kangbao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class MyUtil {

    /**
     * 显示提示
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 密码：6-16位字母或数字
     */
    public static boolean isPassword(String password) {
        // matches anchors the whole string, so "abc123" passes while "abc12" (too short) and
        // "abc_123" fail; a null password throws NullPointerException.
        return Pattern.matches("^[a-zA-Z0-9]{6,16}$", password);
    }

    /**
     * 手机号：1开头的11位数字，第二位3-9
     */
    public static boolean isMobileNO(String mobiles) {
        // For example 13812345678 matches; 12812345678 fails on the second digit, and any 10- or
        // 12-digit string fails on length.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    // 身份证前17位的加权因子
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和模11后对应的校验码
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    // 省级行政区代码
    private static final String ID_PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * 18位身份证校验：省份代码、出生日期、校验码
     */
    public static boolean validateIdCard(String idCard) {
        // The shape check comes first so the substring and charAt calls below can't go out of
        // range; only the last character may be X or x.
        if (!Pattern.matches("^\\d{17}[0-9Xx]$", idCard)) {
            return false;
        }
        // The first two digits, wrapped in commas, must equal one whole entry of the list.
        if (!ID_PROVINCES.contains("," + idCard.substring(0, 2) + ",")) {
            return false;
        }
        String birth = idCard.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 20230230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // The weighted sum mod 11 picks the expected check character, e.g. a sum of 189 leaves
        // remainder 2 and so expects 'X'; toUpperCase lets a lowercase x pass.
        return ID_CHECK[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * MD5，32位小写十六进制
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0-255, so byte -1 prints as "ff" and every
                // byte gives exactly two lowercase digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token that identifies which window's keyboard to
        // close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 当前时间戳（秒）
     */
    public static String getTime() {
        // Whole seconds since the epoch as a decimal string, truncated, e.g. 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 保留两位小数
     */
    public static String formatFloat(float f) {
        // Always two decimals, e.g. 3 gives "3.00"; DecimalFormat rounds half-even by default, and
        // the decimal separator follows the default locale.
        return new DecimalFormat("0.00").format(f);
    }

    /**
     * 版本名
     */
    public static String getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string stands for an unknown version name.
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest, e.g. 10 dp at density 2.75
        // is 27.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 精确的加法
     */
    public static float add(float v1, float v2) {
        // Float.toString gives each float's shortest decimal, so 0.1f + 0.2f is added as 0.1 + 0.2
        // = 0.3 exactly before converting back, instead of summing the binary approximations.
        return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2))).floatValue();
    }

    /**
     * 精确的减法
     */
    public static float sub(float v1, float v2) {
        // Same decimal route as add, e.g. 1.1f - 1.0f is computed as 0.1 before converting to
        // float.
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
    }

    /**
     * 精确的乘法
     */
    public static float mul(float v1, float v2) {
        // The product is exact in decimal, e.g. 0.1f * 3f gives 0.3, but the result is still
        // rounded to the nearest float.
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2))).floatValue();
    }
}
