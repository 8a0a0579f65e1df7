/*
 * Checks the plate and colour patterns directly, without an activity, by accepting and rejecting
 * sample strings on each side of every rule.
 */
package cn.jalvidex.garage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jalvidex.utils.StringUtil;

import org.junit.Test;

/** The plate and colour rules that AddCarActivity and ModifyCarActivity check with. */
public class StringUtilTest {

	@Test
	public void plateIsProvinceLetterAndFiveLettersOrDigits() {
		assertTrue(StringUtil.isCarCardValid("京A12345"));
		// Lower-case letters pass, so the letter rules ignore case. An unlisted region character
		// fails, as does a digit in the second place. Seven characters are required, so six or
		// eight fail, and so does a Latin first character.
		assertTrue(StringUtil.isCarCardValid("粤b1C2d3"));
		assertFalse(StringUtil.isCarCardValid("港A12345"));
		assertFalse(StringUtil.isCarCardValid("京112345"));
		assertFalse(StringUtil.isCarCardValid("京A1234"));
		assertFalse(StringUtil.isCarCardValid("京A123456"));
		assertFalse(StringUtil.isCarCardValid("AA12345"));
	}

	@Test
	public void colourIsOneToFiveChineseCharacters() {
		assertTrue(StringUtil.isCarColorValid("白"));
		assertTrue(StringUtil.isCarColorValid("香槟金色的"));
		// Five characters is the upper bound, so a sixth fails; Latin letters and a trailing digit
		// also fail.
		assertFalse(StringUtil.isCarColorValid("香槟金色的车"));
		assertFalse(StringUtil.isCarColorValid("red"));
		assertFalse(StringUtil.isCarColorValid("白1"));
	}
}
