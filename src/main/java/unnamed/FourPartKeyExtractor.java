/*
 * Builds a lookup key for a ParsedEntry by joining its sequence, zero-padded to seven characters,
 * with its title, author and subtitle, each fixed to two characters.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

// key extractor
final class FourPartKeyExtractor implements KeySource {
public final String keyOf(Options suppliedInfo) {
    // The cast fails unless the Options passed in is a ParsedEntry.
    ParsedEntry info = (ParsedEntry) suppliedInfo;
    return AbstractTable.zeroPad(info.sequence, 7) + AbstractTable.fixLength(info.title, 2)
            + AbstractTable.fixLength(info.author, 2) + AbstractTable.fixLength(info.subtitle, 2);
}

public final boolean hasMore() {
    return false;
}

FourPartKeyExtractor(RecordTable source) {
    this.source = source;
    attach(source);
}

private final RecordTable source;

private final void attach(RecordTable source) {
}
}
