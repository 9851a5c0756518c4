/*
 * Computes the title index key for Span records. The owning TextDecoder normalizes the title,
 * AbstractTable.fixLength forces it to 50 characters, and the result is uppercased, so lookups
 * ignore case. Every key is also printed to standard error after a decoded prefix. decode XORs
 * each character with one of five keys cycled by position.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class UpperTitleKeyFunction implements KeySource {

	public final String keyOf(Options options) {
        // The Options passed in must be a Span. Normalizing happens before the length is fixed, so
        // stripped punctuation never uses up any of the 50 characters.
        String s = AbstractTable.fixLength(source.normalizeName(((Span) options).title), 50).toUpperCase();
        System.err.println((new StringBuffer(decode(""))).append(s).toString());
        return s;
	}


	public final boolean hasMore() {
        return true;
	}

	private final TextDecoder source;

	UpperTitleKeyFunction(TextDecoder textdecoder) {
        source = textdecoder;
        bind(textdecoder);
	}

	private final void bind(TextDecoder textdecoder) {
	}

	private static String decode(String s) {
        char ac[] = s.toCharArray();
        for (int i = 0, j = ac.length; i < j; i++) {
            ac[i] = (char) (ac[i] ^ ((char) (i % 5 <= 2 ? i % 5 <= 0 ? 25 : i % 5 <= 1 ? 79 : 110 : i % 5 <= 3 ? 54 : 117)));
        }

        return new String(ac);
    }
}
