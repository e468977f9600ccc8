/*
 * Checks the ParamUtils helpers that turn parameter strings into query-ready URLs, whole numbers,
 * yes/no values, colours, fonts and absolute URLs. Each helper gets a plain input, and also a
 * missing or bad one on which it must return the default it was given.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

/**
 * The rules that the applet's parameters and links rest on.
 */
public class ParamUtilsTest {

	@Test
	public void appendQueryReadiesTheUrlForOneMoreNameValue() {
		// With no query yet, a "?" is added; after a query, an "&" is added; a URL already ending
		// in "&" comes back unchanged.
		assertEquals("news.txt?", ParamUtils.appendQuery("news.txt"));
		assertEquals("news.txt?x=1&", ParamUtils.appendQuery("news.txt?x=1"));
		assertEquals("news.txt?x=1&", ParamUtils.appendQuery("news.txt?x=1&"));
	}

	@Test
	public void wholeNumbersAndYesNoFallBackToTheirDefaults() {
		assertEquals(12, ParamUtils.getIntParam("12", 5));
		assertEquals(5, ParamUtils.getIntParam(null, 5));
		assertEquals(5, ParamUtils.parseIntOr("12", 99, 5));
		// "YES" counts as true whatever its case, "0" as false, and an unknown word such as
		// "maybe" or a null keeps the default.
		assertTrue(ParamUtils.getBooleanParam("YES", false));
		assertFalse(ParamUtils.getBooleanParam("0", true));
		assertTrue(ParamUtils.getBooleanParam("maybe", true));
		assertFalse(ParamUtils.getBooleanParam(null, false));
	}

	@Test
	public void coloursAreHexWithAnOptionalHash() {
		assertEquals(new Color(0xFF0000), ParamUtils.getColor("#FF0000", 0));
		assertEquals(new Color(0x00FF00), ParamUtils.getColor("00ff00", 0));
		// A value that is not hex gives back the default RGB int as a Color.
		assertEquals(Color.white, ParamUtils.getColor("#nothex", Color.white.getRGB()));
	}

	@Test
	public void fontsKeepTheDefaultsOfMissingOrBadParts() {
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 12), ParamUtils.getFont("Serif,BOLD|ITALIC,12", "Dialog", Font.PLAIN, 13));
		assertEquals(new Font("Serif", Font.PLAIN, 13), ParamUtils.getFont("Serif", "Dialog", Font.PLAIN, 13));
		// One unknown style name, WIDE, drops the whole style to the ITALIC default rather than
		// keeping BOLD. The size "big" falls back to 13.
		assertEquals(new Font("Serif", Font.ITALIC, 13), ParamUtils.getFont("Serif,BOLD|WIDE,big", "Dialog", Font.ITALIC, 13));
		assertEquals(new Font("Dialog", Font.PLAIN, 13), ParamUtils.getFont(null, "Dialog", Font.PLAIN, 13));
	}

	@Test
	public void urlsAreAbsoluteHttpOrNothing() {
		assertEquals("http://news.example/a?b=1", ParamUtils.toURL("http://news.example/a?b=1", null).toString());
		// A malformed URL and a null both give null rather than throwing.
		assertNull(ParamUtils.toURL("http://[bad", null));
		assertNull(ParamUtils.toURL(null, null));
	}
}
