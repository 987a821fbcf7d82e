/*
 * Static decoding of one field, keeping no state.
 */
package azt.com.scan.parser;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads one field of a scanned document code: the field travels as Base64 of its UTF-8 text.
 * Gives null when the field is no valid Base64.
 */
public class SegmentParser {

	public static String parse(String segment) {
		if (segment == null) {
			return null;
		}
		try {
			// Trims surrounding whitespace first, so a field with a trailing newline still
			// decodes.
			return new String(Base64.decode(segment.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
