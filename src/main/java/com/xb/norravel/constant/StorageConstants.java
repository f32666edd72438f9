/*
 * Holds shared constants: a date-time format pattern and a key string.
 */
package com.xb.norravel.constant;

public class StorageConstants {

    /**
     * 日期时间格式
     */
    public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String CRYPT_KEY = "YOUR_CRYPT_KEY";

}
