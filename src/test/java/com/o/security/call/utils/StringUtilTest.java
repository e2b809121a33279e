/*
 * Unit tests of two StringUtil helpers: convertToChosung, which turns each Hangul syllable into
 * its initial consonant and leaves other characters as they are, and checkParameter with kind 104,
 * which passes only non-empty strings of ASCII letters and digits.
 */
package com.o.security.call.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void chosungTakesEachSyllablesInitialAndKeepsTheRest() {
		// first and last syllables of the block, a double initial, then non-Hangul
		assertEquals("\u3131\u314e\u3132", StringUtil.convertToChosung("\uac00\ud7a3\uae4c"));
		// Spaces, Latin letters, digits, brackets and a lone initial consonant pass through
		// unchanged.
		assertEquals("\u3137\u314e\u3141\u3131 Korea(82) \u3131", StringUtil.convertToChosung("\ub300\ud55c\ubbfc\uad6d Korea(82) \u3131"));
		// the search by initials that SelectCountry runs on a name
		assertTrue(StringUtil.convertToChosung("\ub300\ud55c\ubbfc\uad6d").indexOf("\u3137\u314e") > -1);
		// An empty string gives an empty string.
		assertEquals("", StringUtil.convertToChosung(""));
	}

	@Test
	public void userIdTakesLettersAndDigitsOnly() {
		assertTrue(StringUtil.checkParameter(104, "user01AB"));
		assertFalse(StringUtil.checkParameter(104, "user 01"));
		assertFalse(StringUtil.checkParameter(104, "user_01"));
		assertFalse(StringUtil.checkParameter(104, "\uc0ac\uc6a9\uc7901"));
		assertFalse(StringUtil.checkParameter(104, ""));
		// null gives false rather than an exception.
		assertFalse(StringUtil.checkParameter(104, null));
	}
}
