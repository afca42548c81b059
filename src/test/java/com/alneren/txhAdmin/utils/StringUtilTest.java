/*
 * Unit tests for the StringUtil helpers, run without an Android runtime. They cover the three MD5
 * forms against one known digest and joining with a separator. They also cover the self-inverse
 * convertMD5, seconds-to-text time in the default zone, duration text, rounding to two decimals
 * and the hasText check.
 */
package com.alneren.txhAdmin.utils;

import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.*;

public class StringUtilTest {
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    @Test
    public void md5FormsAgreeAndUnknownCharsetGivesNull() {
        // The digest has bytes below 0x10 (0a, 0f) and above 0x7f, so padding and sign are covered.
        assertEquals(MD5_123456, StringUtil.getMD5("123456"));
        assertEquals(MD5_123456, StringUtil.MD5Encoder("123456", "UTF-8"));
        assertEquals(MD5_123456, StringUtil.Md5("123456"));
        // An unknown charset name gives null rather than an exception.
        assertNull(StringUtil.MD5Encoder("123456", "no-such-charset"));
    }

    @Test
    public void componentPutsSeparatorOnlyBetween() {
        assertEquals("a,b,c", StringUtil.component(new String[]{"a", "b", "c"}, ","));
        // An empty array joins to an empty string, with no separator.
        assertEquals("", StringUtil.component(new String[0], ","));
    }

    @Test
    public void convertMD5TwiceGivesInputBack() {
        String once = StringUtil.convertMD5(MD5_123456);
        assertNotEquals(MD5_123456, once);
        assertEquals(MD5_123456, StringUtil.convertMD5(once));
    }

    @Test
    public void strTimeTakesSecondsInDefaultZone() {
        // The default zone is process-wide, so it is restored in finally. The same instant formats
        // eight hours apart in the two zones, which shows the output follows the default zone and
        // the argument is read as seconds.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("2017-07-14 10:40", StringUtil.getStrTime(1500000000L));
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("2017-07-14 02:40", StringUtil.getStrTime(1500000000L));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void formatDuring() {
        // 90061 seconds is one day (86400) plus 3661, which is 1 hour, 1 minute and 1 second; zero
        // and negative values give the ended message instead.
        assertEquals("1天 1小时1分1秒", StringUtil.formatDuring(90061));
        assertEquals("1小时1分1秒", StringUtil.formatDuring(3661));
        assertEquals("活动已结束", StringUtil.formatDuring(0));
        assertEquals("活动已结束", StringUtil.formatDuring(-5));
    }

    @Test
    public void doubleNumKeepsTwoDecimals() {
        assertEquals(3.14, StringUtil.getDoubleNum(3.14159), 0);
        assertEquals(2.72, StringUtil.getDoubleNum(2.718), 0);
        // Under a German locale, where the decimal separator is a comma, the result is still 3.14.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals(3.14, StringUtil.getDoubleNum(3.14159), 0);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void hasText() {
        assertTrue(StringUtil.hasText("a"));
        assertFalse(StringUtil.hasText(null));
        assertFalse(StringUtil.hasText(""));
        // The literal text null counts as having no text.
        assertFalse(StringUtil.hasText("null"));
    }
}
