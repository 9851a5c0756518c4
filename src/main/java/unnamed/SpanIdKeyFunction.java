/*
 * Index key for Span records of a TextDecoder: the span's id passed through AbstractTable.zeroPad
 * with width 7.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class SpanIdKeyFunction implements KeySource {

    public final String keyOf(Options options) {
        // Other Options types throw ClassCastException.
        return AbstractTable.zeroPad(((Span) options).id, 7);
    }


    public final boolean hasMore() {
        // Always true, like the other key sources.
        return true;
    }

    private final TextDecoder source;

    SpanIdKeyFunction(TextDecoder textdecoder) {
        this.source = textdecoder;
        this.bind(textdecoder);
    }


    private final void bind(TextDecoder textdecoder) {
	}
}
