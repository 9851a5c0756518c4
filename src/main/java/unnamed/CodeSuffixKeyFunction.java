/*
 * Builds ProfileFile keys from ReleaseInfo records by joining the id, padded to width 7, with the
 * number, padded to width 3. hasMore always returns true.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class CodeSuffixKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         ReleaseInfo info = (ReleaseInfo) o;
         // The id goes first, so every key for one id sorts together and is then ordered by
         // number. A non-ReleaseInfo argument fails the cast above.
         return (new StringBuffer()).append(AbstractTable.zeroPad(info.id, 7)).append(AbstractTable.zeroPad(info.number, 3)).toString();
         }

      public final boolean hasMore()
         {
         return true;
         }

      private final ProfileFile owner;

      CodeSuffixKeyFunction(ProfileFile owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(ProfileFile execute)
         {
         }
      }
