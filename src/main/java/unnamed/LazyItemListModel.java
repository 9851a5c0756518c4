/*
 * Feeds a Swing list with rows read on demand from a record store: the size comes from
 * Settings.senaryHandler, and each requested row is loaded into the owner's shared entry record
 * and copied into a new BookmarkRow. Nearby requests step record by record from the last position,
 * while far jumps, debug mode or a moved entry seek straight to the record number.
 */
package unnamed;

import java.io.IOException;

import javax.swing.AbstractListModel;

final class LazyItemListModel extends AbstractListModel {
    int index;
    private final EntryList owner;

    public final int getSize() {
        return Settings.senaryHandler.getRecordCount();
    }

    public final Object getElementAt(int index) {
        boolean debugEnabled = Settings.debugMode;
        try {
            // Debug mode always seeks directly, bypassing the stepping path.
            if (debugEnabled) {
                this.owner.entry.number = index + 1;
                this.owner.index.findWithMode(this.owner.entry, 3);
                this.index = index;
            } else if (this.owner.entry.sortName != this.owner.prefix || this.owner.entry.name != this.owner.suffix) {
                this.owner.entry.number = index + 1;
                this.owner.index.findWithMode(this.owner.entry, 3);
                this.index = index;
            } else if (Math.abs(this.index - index) < 80) {
                // close to the last position: step record by record instead of seeking
                while (this.index < index && this.owner.index.scanForward(this.owner.entry)) {
                    this.index++;
                }
                // A failed scan ends the loop, so index holds the last row reached rather than the
                // one asked for.
                while (this.index > index && this.owner.index.scanBackward(this.owner.entry)) {
                    this.index--;
                }
            } else {
                // Record numbers are one-based, so list row 0 maps to record 1.
                this.owner.entry.number = index + 1;
                this.owner.index.findWithMode(this.owner.entry, 3);
                this.index = index;
            }
            // Stores both references so the next call can check that the entry has not been moved
            // elsewhere.
            this.owner.prefix = this.owner.entry.sortName;
            this.owner.suffix = this.owner.entry.name;
        } catch (IOException ioException) {
        }
        // Copies seven fields from the entry into a fresh row object on every request; nothing is
        // cached.
        return new BookmarkRow(
                this.owner.entry.number,
                this.owner.entry.name,
                this.owner.entry.getPrefix(),
                this.owner.entry.year,
                this.owner.entry.label,
                this.owner.entry.group,
                this.owner.entry.notes
        );
    }

    LazyItemListModel(EntryList owner) {

        this.owner = owner;
        // Starts at -1, before any row position.
        this.index = -1;

        this.initialize(owner);
    }

    private final void initialize(EntryList owner) {
    }

}
