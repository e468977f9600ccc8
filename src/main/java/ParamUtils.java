/*
 * Static helpers that turn applet parameter strings into URLs, numbers, booleans, colours and
 * fonts, falling back to a given default when a value is absent or can't be parsed.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.StringTokenizer;

public class ParamUtils {

	public static String appendQuery(String url) {
		// A null url throws here. "feed" becomes "feed?", "feed?a=1" becomes "feed?a=1&", and a
		// trailing & is left as it is.
		if (url.indexOf('?') == -1) {
			url = url + '?';
		} else if (!url.endsWith("&")) {
			url = url + '&';
		}
		return url;
	}

	public static int getIntParam(String value, int defaultVal) {
		return parseIntOr(value, 10, defaultVal);
	}

	/**
	 * Matches true, yes, 1 and false, no, 0 ignoring case; any other value gives the default.
	 */
	public static boolean getBooleanParam(String val, boolean defaultVal) {
		if (val == null) {
			return defaultVal;
		} else if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("1") ) {
			return true;
		} else if (val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") || val.equalsIgnoreCase("0")) {
			return false;
		}
		return defaultVal;
	}

	public static int parseIntOr(String value, int base, int defaultValue) {
		try {
			// A null value and bad digits both fall back to the default.
			return Integer.parseInt(value, base);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static URL toURL(String url, Applet applet) {
		if (url == null) {
			return null;
		} else if (url.startsWith("http://") ) {
			try {
				return new URL(url);
			} catch (Exception e) {
				System.out.println("Unable to open url: " + e);
			}
		} else {
			try {
				return new URL(applet.getDocumentBase(), url);
			} catch (Exception e) {
				System.out.println("Unable to open url: " + e);
			}
		}
		return null;
	}

	public static Color getColor(String value, int defaultVal) {
		// A leading # is dropped and the rest read as hex, so "#FF0000" gives 0xFF0000; the
		// default is an RGB int.
		if (value != null && value.length() > 0 && value.charAt(0) == '#') {
			value = value.substring(1);
		}
		return new Color(parseIntOr(value, 16, defaultVal));
	}

	public static Font getFont(String font, String defaultFont, int defaultStyle, int defaultSize) {
		String face = defaultFont;
		int style = defaultStyle;
		int size = defaultSize;
		if (font != null) {
			// The format is face,style,size, as in "Arial,BOLD|ITALIC,14"; an unknown style token
			// restores the default style, and a bad size keeps the default size.
			StringTokenizer tokenizer = new StringTokenizer(font, ",");
			if (tokenizer.hasMoreTokens()) {
				face = tokenizer.nextToken();
			}
			if (tokenizer.hasMoreTokens()) {
				StringTokenizer styleTokenizer = new StringTokenizer(tokenizer.nextToken(), "|");
				style = Font.PLAIN;
				while(styleTokenizer.hasMoreTokens()) {
					String token = styleTokenizer.nextToken().trim();
					if (token.equalsIgnoreCase("BOLD") ) {
						style |= Font.BOLD;
					} else if (token.equalsIgnoreCase("ITALIC") ) {
						style |= Font.ITALIC;
					} else {
						style = defaultStyle;
						break;
					}
				}
			}
			if (tokenizer.hasMoreTokens()) {
				try {
					size = Integer.parseInt(tokenizer.nextToken());
				} catch (Exception e) {}
			}
		}
		return new Font(face, style, size);
	}
}
