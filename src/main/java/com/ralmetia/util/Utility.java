/*
 * Groups stateless static helpers: a timestamp string in local time, an MD5 digest written as hex
 * and then Base64-encoded, an alert with only an OK button, and a check for whether a package can
 * be launched.
 */
package com.ralmetia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {
    public static String getyyyyMMddHHmmss() {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        java.util.Date date = new java.util.Date();
        String yyyyMMddHHmmss = simpledateformat.format(date);

        return yyyyMMddHHmmss;
    }

    /**
     * function : MD5 해시의 16진 문자열을 Base64로 인코딩
     * @param text
     * @return
     * String
     */
    public static String encrypt(String text) {
    	
    	String resultSring = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // `getBytes()` uses the platform default charset to pick the bytes that are hashed. A
            // null `text` throws `NullPointerException`, which is not caught here.
            md.update(text.getBytes());
            byte[] resultByte = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < resultByte.length; i++) {
                // The `0xff &` mask turns the signed byte into 0..255. For example, byte -1
                // becomes "ff" and 10 becomes "a", which the check below pads to "0a". The hex
                // string is therefore always 32 characters.
                String tmpStr = Integer.toHexString(0xff & resultByte[i]);
                if (tmpStr.length() == 1) {
                    tmpStr = "0" + tmpStr;
                }
                sb.append(tmpStr);
            }
            resultSring = sb.toString();
            
            // 32 ASCII bytes encode to 44 Base64 characters. `DEFAULT` adds a trailing newline, so
            // the returned string ends with one.
            byte[] encodeArr = Base64.encode(resultSring.getBytes(), Base64.DEFAULT);
            
            resultSring = new String(encodeArr);
            
        } catch (NoSuchAlgorithmException e) {

        }

        // If MD5 is unavailable, the method returns its initial value.
        return resultSring;
    }
    
    public static void AlertDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null listener means OK just dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setTitle(title);
        builder.show();
    }
    
    /**
     * function : 패키지 설치 확인
     * @param context
     * @param targetPackage
     * @return
     * boolean
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) { 

    	// A package installed without a launchable activity has no launch intent, so it reports
    	// false here.
    	boolean installed = context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null;
    	
        return installed;
    } 
}
