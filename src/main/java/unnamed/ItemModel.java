/*
 * Builds, for one volume, a Vector of Section entries. It reads each bookmark record from 1 to the
 * senary handler's record count and adds that bookmark once if any of its page records in the
 * septenary handler has height equal to the volume.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The marked phrases (Sections) of one row: every bookmark with a page on the row's volume.
 */
class ItemModel extends Vector
{
    private int owner;

    public int getOwner() {
        return owner;
    }

    public ItemModel(int volume, boolean selectable)
    {
        owner = volume;
        Bookmark bookmark = new Bookmark();
        Dimensions page = new Dimensions();
        try
        {
            // Record numbers start at 1, and getRecordCount is called again on each pass; records
            // that fail to read are skipped.
            for (int n = 1; n <= Settings.senaryHandler.getRecordCount(); n++)
            {
                if (!Settings.senaryHandler.readRecord(bookmark, n))
                    continue;
                // Page records start at bookmark.count and number bookmark.year; the break stops
                // at the first match, so each bookmark is added at most once.
                for (int p = 0; p < bookmark.year; p++)
                    if (Settings.septenaryHandler.readRecord(page, bookmark.count + p) && page.height == volume)
                    {
                        addElement(new Section(bookmark.number, bookmark.name));
                        break;
                    }
            }
        }
        catch (IOException ie)
        {
            // An IOException ends the scan, and the sections found before it are kept.
            ie.printStackTrace();
        }
    }
}
