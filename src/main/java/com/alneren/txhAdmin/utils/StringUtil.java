/*
 * Static string helpers with no shared state. Three variants hash text to 32-character lowercase
 * MD5 hex and differ in charset and in how they handle failure. Other helpers turn second-based
 * timestamps into dates or countdown text, round to two decimals, join arrays, XOR characters,
 * read the device ANDROID_ID and test for meaningful text.
 */
package com.alneren.txhAdmin.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
    /**
     * The separator goes only between elements, e.g. {"a","b","c"} with "," gives "a,b,c"; an
     * empty array gives "".
     */
    public static String component(String[] array, String separator) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            str.append(array[i]);
            if (i < (array.length - 1)) {
                str.append(separator);
            }
        }
        return str.toString();
    }

    /**
     * Encodes src in the named charset; any exception, including an unknown charset, is swallowed
     * and yields null.
     */
    public static String MD5Encoder(String src, String charsetName) {
        String _MD5str = null;
        try {
            byte[] srcBytes = src.getBytes(charsetName);
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(srcBytes);

            byte[] digest = mdEnc.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a signed byte to 0..255, e.g. -1 becomes 255 ("ff");
                // values below 16 get a leading zero, so each of the 16 bytes gives two digits.
                int b2Int = (b & 0xff);
                if (b2Int < 0x10) builder.append('0');
                builder.append(Integer.toHexString(b2Int));
            }
            _MD5str = builder.toString();

        } catch (Exception e) {
        }

        return _MD5str;
    }

    /**
     * Uses the platform default charset, so non-ASCII text can hash differently from getMD5, which
     * uses UTF-8.
     */
    public static String Md5(String plainText) {
        String dataMd5 = null;
        try {
            //生成实现指定摘要算法的 MessageDigest 对象。
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要。
            md.update(plainText.getBytes());
            //通过执行诸如填充之类的最终操作完成哈希计算。
            byte b[] = md.digest();
            //生成具体的md5密码到buf数组
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Adding 256 does the same job as the 0xff mask in MD5Encoder, e.g. -16 becomes
                // 240 ("f0").
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            //32位的加密
            dataMd5 = buf.toString();
            // Prints the middle 16 hex characters (indices 8 to 23) as the short form; only the
            // full 32-character string is returned.
            System.out.println("mdt 16bit: " + buf.toString().substring(8, 24));
            System.out.println("md5 32bit: " + buf.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return dataMd5;

    }

    /***
     * MD5加码 生成32位md5码
     */
    public static String getMD5(String inStr) {
        MessageDigest md5 = null;
        try {
            byte[] bytes = inStr.getBytes("UTF-8");
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = md5.digest();
        StringBuffer md5StrBuff = new StringBuffer("");

        for (int i = 0, len = byteArray.length; i < len; i++) {
            int p = byteArray[i];
            if (p < 0) p += 256;
            if (p < 16) md5StrBuff.append("0");
            md5StrBuff.append(Integer.toHexString(p));
        }

        return md5StrBuff.toString();
    }

    /**
     * XOR with 't' is its own inverse, so applying this twice returns the original string.
     */
    public static String convertMD5(String inStr) {
        char[] a = inStr.toCharArray();

        for (int i = 0; i < a.length; ++i) {
            a[i] = (char) (a[i] ^ 't');
        }

        return new String(a);
    }

    /**
     * 将时间戳转为字符串
     */
    public static String getStrTime(long cc_time) {

        String re_StrTime;
        // The input is in seconds and Date needs milliseconds, e.g. 1500000000 becomes
        // 1500000000000; the result is shown in the device's default time zone.
        long unixLong = 1000 * cc_time;
        Date date = new Date(unixLong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        re_StrTime = sdf.format(date);
        return re_StrTime;
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数字
     * @return 四舍五入后的结果
     */

    public static double getDoubleNum(double v) {
        // Rounds to two decimals by formatting to text with the default HALF_EVEN mode, e.g. 1.125
        // gives 1.12. The text uses a decimal point in every locale, so that it parses back.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(v));
    }

    /**
     * 时间差转换
     *
     * @param during 时间戳(秒)
     */
    public static String formatDuring(long during) {
        // Seconds are scaled to milliseconds and split into days, hours, minutes and seconds, e.g.
        // 90061 gives 1 day, 1 hour, 1 minute and 1 second.
        during = during * 1000;
        long days = during / (1000 * 60 * 60 * 24);
        long hours = (during % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (during % (1000 * 60 * 60)) / (1000 * 60);
        long second = (during % (1000 * 60)) / 1000;
        if (days > 0) {
            return days + "天 " + hours + "小时" + minutes + "分" + second + "秒";
        } else if (days == 0 && hours == 0 && minutes == 0 && second == 0) {
            return "活动已结束";
        } else if (during < 0) {
            return "活动已结束";
        }
        return hours + "小时" + minutes + "分" + second + "秒";
    }

    //获取设备唯一串号
    public static String getDeviceId(Context context) {
        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return m_szAndroidID;
    }

    public static boolean hasText(String str) {
        // The literal text "null" also counts as no text, as produced when a null is turned into a
        // string.
        return str != null && !str.equals("") && !str.equals("null");
    }
}
