/*
 * Builds case-insensitive SummaryTable keys from CitationLine records by fixing tail and then text
 * to 50 characters each with AbstractTable.fixLength, joining them and upper-casing the result.
 * hasMore always returns true.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class UpperPairKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         CitationLine line = (CitationLine) o;
         // Tail comes before text, so keys order by tail first. The cast above throws
         // ClassCastException for any other Options type.
         return (new StringBuffer()).append(AbstractTable.fixLength(line.tail, 50)).append(AbstractTable.fixLength(line.text, 50)).toString().toUpperCase();
         }

      public final boolean hasMore()
         {
         return true;
         }

      private final SummaryTable owner;

      UpperPairKeyFunction(SummaryTable owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(SummaryTable execute)
         {
         }
      }
