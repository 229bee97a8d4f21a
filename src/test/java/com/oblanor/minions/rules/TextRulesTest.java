/*
 * Pins the behaviour of small text helpers with concrete inputs. UrlUtil.appendParam adds a
 * key=value pair before the fragment and picks ? or &, for plain URLs and for URLs with
 * percent-encoded separators. StringUtil covers validity, emptiness, phone numbers, equality,
 * money format and JSON-to-map. Base64Coder decodes with whitespace skipped and stops at padding.
 * DateUtil.daysSince counts whole days in its own millisecond format, and SignUtil.buildSignature
 * is checked against fixed digests.
 */
package com.oblanor.minions.rules;

import com.oblanor.minions.sign.SignUtil;
import com.oblanor.minions.util.Base64Coder;
import com.oblanor.minions.util.DateUtil;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.UrlUtil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Rules: UrlUtil.appendParam, StringUtil, Base64Coder, DateUtil.daysSince and SignUtil. */
public class TextRulesTest {

    @Test
    public void appendParamPicksSeparatorAndKeepsFragment() {
        // A URL without a fragment still gets a trailing #, and a bare trailing ? is reused
        // instead of doubled.
        assertEquals("a/b?y=2#", UrlUtil.appendParam("a/b", "y", "2"));
        assertEquals("a/b?y=2#", UrlUtil.appendParam("a/b?", "y", "2"));
        assertEquals("a/b?x=1&y=2#", UrlUtil.appendParam("a/b?x=1", "y", "2"));
        // Everything after the first # is the fragment, even when it holds its own ?, so the pair
        // goes before it.
        assertEquals("a/b?y=2#/p?x=1", UrlUtil.appendParam("a/b#/p?x=1", "y", "2"));
        // Only the first # splits; later ones stay in the fragment.
        assertEquals("a/b?x=1&y=2#c#d", UrlUtil.appendParam("a/b?x=1#c#d", "y", "2"));
        // When the URL's separators are percent-encoded, the added separator is encoded too, %3F
        // for ? and %26 for &, while = and the trailing # stay plain.
        assertEquals("h%2Fp%3Fy=2#", UrlUtil.appendParam("h%2Fp", "y", "2"));
        assertEquals("h%2Fp%3Fy=2#", UrlUtil.appendParam("h%2Fp%3F", "y", "2"));
        assertEquals("h%2Fp%3Fx%3D1%26y=2#", UrlUtil.appendParam("h%2Fp%3Fx%3D1", "y", "2"));
    }

    @Test
    public void stringChecks() {
        // isValid rejects null, empty text, whitespace-only text and the exact text null, but
        // spaces around null make it valid.
        assertFalse(StringUtil.isValid(null) || StringUtil.isValid("") || StringUtil.isValid(" \t") || StringUtil.isValid("null"));
        assertTrue(StringUtil.isValid(" null ") && StringUtil.isValid("a"));
        // isEmpty differs: a single space is not empty, while null and the text null are.
        assertTrue(StringUtil.isEmpty(null) && StringUtil.isEmpty("") && StringUtil.isEmpty("null") && !StringUtil.isEmpty(" "));
        assertTrue(StringUtil.isPhoneNumber("13800138000"));
        // The accepted number has eleven digits. Ten digits, a trailing letter or a leading space
        // in place of a digit are rejected.
        assertFalse(StringUtil.isPhoneNumber("1380013800") || StringUtil.isPhoneNumber("1380013800a") || StringUtil.isPhoneNumber(" 3800138000"));
        assertTrue(StringUtil.isEqual(null, null) && StringUtil.isEqual("a", "a"));
        assertFalse(StringUtil.isEqual(null, "a") || StringUtil.isEqual("a", null));
        // Money is formatted with exactly two decimals.
        assertEquals("0.50 12.30", StringUtil.formatMoney(0.5) + " " + StringUtil.formatMoney(12.3));
        // Nested objects come back as their JSON text; the TreeMap only sorts the keys for a
        // stable comparison.
        assertEquals("{a=1, b={\"c\":true}}", new TreeMap<>(StringUtil.parseJsonToMap("{\"a\":1,\"b\":{\"c\":true}}")).toString());
        // Malformed JSON gives an empty map, not an exception.
        assertTrue(StringUtil.parseJsonToMap("{oops").isEmpty());
    }

    @Test
    public void base64DecodesGroupsPaddingAndWhitespace() {
        // Whitespace inside the input, including a newline, is skipped.
        assertEquals("ManM", new String(Base64Coder.decode(" TWFu\nTQ=="), StandardCharsets.UTF_8));
        // Decoding stops at the first padding character, so the group after = is ignored.
        assertEquals("Ma", new String(Base64Coder.decode("TWE=TWFu"), StandardCharsets.UTF_8));
        // The + and / characters decode as part of the standard alphabet.
        assertEquals("???>?>", new String(Base64Coder.decode("Pz8/Pj8+"), StandardCharsets.UTF_8));
        assertEquals(0, Base64Coder.decode("  ").length);
        try {
            // A - is outside the standard alphabet and throws, with the offending character in the
            // message.
            Base64Coder.decode("Pj8-");
            fail();
        } catch (RuntimeException expected) {
            assertEquals("unexpected code: -", expected.getMessage());
        }
    }

    @Test
    public void daysSinceCountsWholeDaysAndRejectsOtherFormats() {
        long hour = 3600 * 1000L;
        // A time 36 hours ago counts as 1, so part days are dropped.
        assertEquals(1, DateUtil.daysSince(DateUtil.formatTime(System.currentTimeMillis() - 36 * hour, DateUtil.millisFormat)));
        assertEquals(0, DateUtil.daysSince(DateUtil.nowDateTime()));
        // A string without milliseconds does not match the expected format and yields
        // Integer.MAX_VALUE, as null does.
        assertEquals(Integer.MAX_VALUE, DateUtil.daysSince("2020-01-01 10:00:00"));
        assertEquals(Integer.MAX_VALUE, DateUtil.daysSince(null));
    }

    @Test
    public void signatureMixesSha1AndMd5Slices() {
        // Fixed expected digests guard the signature: any change to the hashing or to how the
        // slices are combined alters them.
        assertEquals("ee203a20d2df11a3798dfde2f93b8436", SignUtil.buildSignature("123456"));
        assertEquals("4785b49065f308168706e8a3f27dace5", SignUtil.buildSignature("密码abc"));
    }
}
