/*
 * Supplies SummaryTable keys from CitationLine records by padding each record's index field
 * through AbstractTable.zeroPad to width 7. hasMore always returns true.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class CodeKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         // The cast throws ClassCastException for any Options that is not a CitationLine.
         return AbstractTable.zeroPad(((CitationLine) o).index, 7);
         }

      /**
       * Always true, so callers never see this key source as exhausted.
       */
      public final boolean hasMore()
         {
         return true;
         }

      private final SummaryTable owner;

      CodeKeyFunction(SummaryTable owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(SummaryTable execute)
         {
         }
      }
