/*
 * Provides helpers for MD5 hex digests, day/month/year date strings relative to today, date
 * parsing to epoch milliseconds, swapping date separators and blanking JSON nulls.
 */
package com.valvadex.hitcc.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String getMd5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Pads single-digit bytes, so 0x0a becomes "0a" and each of the 16 digest bytes gives
            // exactly two characters, 32 in all.
            if ((b & 0x0ff) < 0x10) hexString.append("0");
            hexString.append(Integer.toHexString(b & 0x0ff));
        }
        return hexString.toString();
    }

    public static String getLastWeek() {
        Calendar cal = Calendar.getInstance();
        // Fourteen days before the current date, formatted day/month/year.
        cal.add(Calendar.DATE, -14);
        SimpleDateFormat dft = new SimpleDateFormat("dd/MM/yyyy");
        String lastMonth = dft.format(cal.getTime());
        return lastMonth;
    }

    public static String getAfterWeek() {
        Calendar cal = Calendar.getInstance();
        // Fourteen days after the current date, in the same format.
        cal.add(Calendar.DATE, 14);
        SimpleDateFormat dft = new SimpleDateFormat("dd/MM/yyyy");
        String lastMonth = dft.format(cal.getTime());
        return lastMonth;
    }

    public static String getNowTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dft = new SimpleDateFormat("dd/MM/yyyy");
        String lastMonth = dft.format(cal.getTime());
        return lastMonth;
    }

    public static long string2Millis(String time) {
        // The default pattern uses "-" while the date getters above produce "/"; changeDateStr
        // converts "/" to "-" for parsing.
        return string2Millis(time, "dd-MM-yyyy");
    }

    public static String changeDateStr(String data) {
        if (data.contains("/")) {
            data = data.replace("/", "-");
        }

        return data;
    }
    public static String changeDateStr2(String data) {
        if (data.contains("-")) {
            data = data.replace("-", "/");
        }

        return data;
    }

    /**
     * 时间转时间戳
     *
     * @param time
     * @param pattern
     * @return
     */
    public static long string2Millis(String time, String pattern) {
        Date date;
        // SimpleDateFormat is lenient by default, so an out-of-range field such as day 32 rolls
        // over into the next month instead of failing.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            date = format.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // -1 marks a string that does not match the pattern.
        return -1;
    }

    /**
     * Replaces each JSON null value with "", as Gson's string fields expect; a "null" inside a quoted
     * string (a name such as "Annulla") is left as it is.
     */
    public static String replaceJsonNulls(String json) {
        // At each position the quoted-string branch is tried first, so a null inside quotes is
        // consumed as part of that string; escaped characters such as \" are matched by the \\.
        // branch, and the possessive quantifiers stop backtracking into a string.
        Matcher m = Pattern.compile(
                "(\"(?:[^\"\\\\]++|\\\\.)*+\")|\\bnull\\b").matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Strings are written back through quoteReplacement so that "$" or "\" inside them are
            // not read as group references, and a bare null becomes "". Example:
            // {"a":null,"b":"x\"null"} gives {"a":"","b":"x\"null"}.
            m.appendReplacement(sb, m.group(1) != null
                    ? Matcher.quoteReplacement(m.group(1)) : "\"\"");
        }
        m.appendTail(sb);
        return sb.toString();
    }

}
