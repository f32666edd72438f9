/*
 * String helpers for resources, formatting, counts, relative times and a keyed MD5 hash. Resource
 * strings come from the application instance, and formatting uses the device's default locale.
 */
package com.xb.norravel.util;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.constant.StorageConstants;
import com.xb.novelcomics.R;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
    public static String getString(int resId) {
        return MyApplication.getInstance().getResources().getString(resId);
    }

    public static String formatRatio(int numerator, int denominator) {
        return format("%d/%d", numerator, denominator);
    }

    public static String md5(String str) {
        // The input is salted with a constant key before hashing, so results match only hashes
        // made with the same key.
        String md5Key = str + StorageConstants.CRYPT_KEY;
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("md5").digest(md5Key.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // BigInteger with signum 1 reads the digest as positive, and toString(16) drops leading
        // zeros, so the loop pads back to 32 hex digits. A digest starting with byte 0x0a gives 31
        // digits and gets one zero.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        return md5code;
    }

    public static String format(String text, Object... values) {
        return String.format(Locale.getDefault(), text, values);
    }

    public static String formatCount(int count) {
        // Integer division truncates: 1999 gives 1K and 2500000 gives 2M. Negative counts fall
        // into this first branch and are returned unchanged.
        if (count < 1000) {
            return "" + count;
        } else if (count >= 1000 && count < 1000000) {
            return (count / 1000) + "K";
        } else {
            return (count / (1000000)) + "M";
        }
    }

    public static String formatTime(String time) {
        String text;
        if (time == null || time.isEmpty()) {
            return " ";
        } else {
            SimpleDateFormat sf = new SimpleDateFormat(StorageConstants.DATE_TIME_PATTERN);
            // Replacing T lets ISO-style strings fit the space-separated pattern. Parsing uses the
            // device's default time zone.
            if (time.contains("T")) {
                time = time.replace("T", " ");
            }
            Date date = null;
            try {
                date = sf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null) {
                long podTime = date.getTime();
                long nowTime = System.currentTimeMillis();

                long diff;

                diff = (nowTime - podTime) / 1000;

                // Anything under a minute, including times in the future, shows as 1 minute. 7200
                // seconds shows 2 hours, and 7 days or more shows the date as dd/MM/yyyy.
                if (diff < 60) {
                    text = 1 + getString(R.string.postfix_minute);
                } else if (diff < 3600) {
                    text = (diff / 60) + getString(R.string.postfix_minute);
                } else if (diff < 3600 * 24) {
                    text = (diff / 3600) + getString(R.string.postfix_hour);
                } else if (diff < 3600 * 24 * 7) {
                    text = (diff / (3600 * 24)) + getString(R.string.postfix_day);
                } else {
                    sf = new SimpleDateFormat("dd/MM/yyyy");
                    text = sf.format(date);
                }
            } else {
                // Input that cannot be parsed yields an empty string, unlike null or empty input,
                // which yields one space.
                text = "";
            }
        }

        return text;
    }

}
