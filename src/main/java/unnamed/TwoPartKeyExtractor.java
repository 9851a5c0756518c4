/*
 * Keys an IndexedRecord by its memo number, zero-padded to seven characters, followed by its chunk
 * number padded to two, so chunks of one memo share the same leading memo part.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class TwoPartKeyExtractor implements KeySource {
public final String keyOf(Options suppliedInfo) {
    IndexedRecord info = (IndexedRecord) suppliedInfo;
    return AbstractTable.zeroPad(info.memoNumber, 7) + AbstractTable.zeroPad(info.chunkNumber, 2);
}

public final boolean hasMore() {
    return true;
}

TwoPartKeyExtractor(MemoTable owner) {
    this.source = owner;
    attach(owner);
}

private final MemoTable source;

private final void attach(MemoTable source) {
}
}
