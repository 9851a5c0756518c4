/*
 * Builds case-insensitive ProfileFile keys from ReleaseInfo records. Name and version are each
 * fixed to 25 characters by AbstractTable.fixLength, joined and upper-cased, then the id padded to
 * width 7 is appended. hasMore always returns true.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class UpperNameCodeKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         ReleaseInfo info = (ReleaseInfo) o;
         // Upper-casing makes names that differ only in case give the same leading part.
         String key = (new StringBuffer()).append(AbstractTable.fixLength(info.name, 25)).append(AbstractTable.fixLength(info.version, 25)).toString().toUpperCase();
         // The id is appended after upper-casing. Records that share a name and version therefore
         // still differ when their ids do.
         key += AbstractTable.zeroPad(info.id, 7);
         return key;
         }

      public final boolean hasMore()
         {
         return true;
         }

      private final ProfileFile owner;

      UpperNameCodeKeyFunction(ProfileFile owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(ProfileFile execute)
         {
         }
      }
