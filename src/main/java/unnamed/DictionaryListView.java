/*
 * Shows the dictionary database's entries as a fixed-width list, with rows supplied by a lazy list
 * model. It also maps between record ids and zero-based rows, and finds the row for a title by a
 * ceiling search on the title column. If the id column cannot be opened, setup stops early and
 * leaves the list with no model, renderer or selection listener.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.ListModel;

import app.dbf.Matcher;

/**
 *	A list view over the entries of the dictionary database.
 */
public class DictionaryListView extends JList
{
	JScrollBar		scrollBar;

	Span		query;
	String		filter;
	int			count;
	int			selectedRow;
	int			firstRow;
	int			lastRow;

	ListModel		model;
	Matcher database;

	private final void initialize()
	{
		query = new Span();
		filter = "";

		setFont(new Font(decodeString(""),Font.PLAIN,Settings.fontSize));
		setFixedCellWidth(600);

		selectedRow = 0;
		firstRow = 0;

		// On failure the method returns before the model is set, so the list stays empty.
		try
		{
			database = Settings.octonaryHandler.openColumn(
				"id");
		}
		catch (java.io.IOException ex)
		{
			System.err.println(decodeString("") + ex.getMessage());
			return;
		}

		model = new LazyEntryListModel(this);
		setModel(model);

		setCellRenderer(new RowRenderer());
		addListSelectionListener(new DictionarySelectionListener(this));
	}

	/**
	 * The name is upper-cased before a ceiling search of the title column; if nothing qualifies,
	 * -1 is returned.
	 */
	public int findIndex(String name)
	{
		String val = name.toUpperCase();

		Span q = new Span();
		q.title = val;

		try
		{
			Matcher db = Settings.octonaryHandler.openColumn(
				"title");

			if ( db.findWithMode(q,Matcher.MODE_CEILING) )
			{
				db.current();
			}
			else
			{
				return -1;
			}
		}
		catch (java.io.IOException ex)
		{
		}

		// The id becomes a zero-based row by subtracting one, the same mapping toRowIndex uses.
		return q.id - 1;
	}

	/**
	 * Ids run from 1 to the record count. For example, id 1 gives row 0, while 0 or anything above
	 * the count gives -1.
	 */
	public int toRowIndex(int id)
	{
		if (id < 1 || id > Settings.octonaryHandler.getRecordCount())
			return -1;

		return id - 1;
	}

	public void onRowChanged(int id)
	{
	}

	/**
	 * True when the link equals either of two fixed decoded strings.
	 */
	public boolean isSentinel(String linkString)
	{
		if (linkString.equals(decodeString("")))
			return true;

		else if (linkString.equals(decodeString("")))
			return true;

		else
			return false;
	}

	/**
	 * The row height follows the font, so every font change also resizes the rows.
	 */
	public void setFont(java.awt.Font font)
	{
		super.setFont(font);
		setFixedCellHeight(getFontMetrics(getFont()).getHeight());
	}

	public DictionaryListView()
	{
		initialize();
	}




	/**
	 * XORs each character with one of five keys, chosen by the character's position modulo 5; the
	 * operation undoes itself.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 123;
	          break;
	        case 1:
	          key = 31;
	          break;
	        case 2:
	          key = 36;
	          break;
	        case 3:
	          key = 125;
	          break;
	        default:
	          key = 35;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}
