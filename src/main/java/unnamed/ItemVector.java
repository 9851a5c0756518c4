/*
 * Builds the list of ReleaseInfo entries that hold for volume vol by replaying change records in
 * order. The constructor first looks up vol in table0 and steps backwards while the earlier
 * entries are flagged and share its sequence number, which gives the first volume to replay from.
 * It then reads table1 from that volume up to vol and applies each record according to the first
 * character of its flag: add, rename, remove, append to the last name, or switch a restriction to
 * vol. A read error prints a message and ends the process.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.Matcher;
import java.io.IOException;
import java.util.Vector;

/**
 * Elements are ReleaseInfo copies. Vector.indexOf compares with equals, so which stored entry
 * counts as the same as a new record depends on ReleaseInfo.equals.
 */
class ItemVector extends Vector
{
    public ItemVector(int vol, AbstractTable table0, AbstractTable table1)
    {
        Matcher search;
        // Starts at vol, so if no earlier entry of the same sequence is found, the replay covers
        // vol alone.
        int firstVolume = vol;
        ParsedEntry entry = new ParsedEntry();
        ReleaseInfo info = new ReleaseInfo();

        try
        {
            search = table0.openColumn("volume");

            entry.volume = vol;
            // If vol has no entry in table0, the constructor returns and the vector stays empty.
            if (!search.findWithMode(entry, 2))
                return;
            int firstIndex = entry.sequence;
            // step back while the earlier entries keep the same sequence number
            while (entry.flagged)
            {
                // Stops at the start of the column or at the first entry of another sequence;
                // firstVolume keeps the earliest volume that still matched.
                if (!search.scanBackward(entry) || entry.sequence != firstIndex)
                    break;
                firstVolume = entry.volume;
            }

            search = table1.openColumn("code");
            ReleaseInfo lastEntry = null;
            // The search key is the starting volume with number 0; if nothing is found the vector
            // stays empty.
            info.id = firstVolume;
            info.number = 0;
            if (!search.findWithMode(info, 3))
                return;

            boolean repeat = false;
            // Records are applied in column order until one belongs to a later volume than vol, or
            // until scanForward runs out.
            while (info.id <= vol)
            {
                // the first character of the flag selects how the entry is applied
                int currCode = 43;
                // An empty flag is handled like code 43.
                if (info.flag.length() > 0)
                    currCode = info.flag.charAt(0);

                // pos is -1 while no equal entry has been collected yet.
                int pos = indexOf(info);
                switch (currCode)
                {
                default:
                    break;

                // Does nothing while lastEntry is still null, that is, before any record has added
                // or renamed an entry.
                case 33:
                    // extends the name of the entry added last
                    if (lastEntry != null)
                        lastEntry.name = new StringBuffer().append(lastEntry.name).append("").append(info.name).toString();
                    break;

                // An entry of this kind survives only if its record belongs to vol; a matching
                // record from an earlier volume removes an entry already collected.
                case 35:
                    // added for the requested volume, removed for the others
                    if (info.id == vol)
                    {
                        if (pos == -1)
                        {
                            lastEntry = info.copy();
                            addElement(lastEntry);
                        }
                    }
                    else if (pos != -1)
                        removeElementAt(pos);
                    break;

                // Adds the entry, or renames the stored one, without looking at the repeat switch.
                case 37:
                    if (pos == -1)
                    {
                        lastEntry = info.copy();
                        addElement(lastEntry);
                    }
                    else
                    {
                        lastEntry = (ReleaseInfo) elementAt(pos);
                        lastEntry.name = info.name;
                    }
                    break;

                case 42:
                {
                    // the title switches whether the following entries are limited to the requested volume
                    String name = info.buildTitle().toLowerCase();
                    if (name.equals(decode("")))
                        repeat = true;
                    if (name.equals(""))
                        repeat = false;
                    break;
                }

                case 43:
                case 47:
                case 64:
                    // While repeat is on, records from volumes before vol are skipped and only
                    // those of vol itself apply.
                    if (repeat && info.id != vol)
                        break;
                    if (pos == -1)
                    {
                        lastEntry = info.copy();
                        addElement(lastEntry);
                    }
                    else
                    {
                        lastEntry = (ReleaseInfo) elementAt(pos);
                        lastEntry.name = info.name;
                    }
                    break;

                // Removes the equal entry if present; lastEntry is left as it was, so a later code
                // 33 still extends the entry set before.
                case 45:
                case 120:
                    if (pos != -1)
                        removeElementAt(pos);
                    break;
                }
                if (!search.scanForward(info))
                    return;
            }
        }
        catch (IOException ie)
        {
            // The constructor never passes the exception on: the process exits with status 1.
            System.out.println(decode(""));
            ie.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * XORs each character with one of five fixed values chosen by its index modulo 5, so applying
     * it twice gives back the input.
     */
    private static String decode(String str){
		char[] charArray = str.toCharArray();
		for(int i = 0, length = charArray.length; i < length; i++)
			charArray[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 27 : 83 : 78 : 41 : 114;
		return new String(charArray);
    }
}
