/*
 * Shows the rows of a TabModel as a fixed-width list, and pages through the model by calling its
 * next and previous. The list keeps a reference to the model; setSource swaps that reference and
 * relays out, and font changes are passed on to the model too.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list view whose rows come from a tab model.
 */
public class PageListView extends JList
{
	ListModel model;
	private TabModel source;

	/**
	 * The row height follows the font metrics and the width is fixed at 600.
	 */
	private final void initialize()
	{
		setFont(new Font(decodeString(""),Font.PLAIN,Settings.fontSize));
		setFixedCellHeight(getFontMetrics(getFont()).getHeight());
		setFixedCellWidth(600);

		model = new SimpleListModel(this);
		setModel(model);

		setCellRenderer(new LabelCellRenderer());
	}


	/**
	 * Resets the source and relays out only when the model actually moved.
	 */
	public void nextPage()
	{
		if (source.next())
		{
			setSource(source);
			revalidate();
		}
	}

	public void previousPage()
	{
		if (source.previous())
		{
			setSource(source);
			revalidate();
		}
	}

	/**
	 * useful to set the model after some other modules have changed.
	 */
	public void setSource(TabModel layer)
	{
		source = layer;
		revalidate();
	}

	/**
	 * Swing's own setup can run this before the constructor assigns source, so the forwarding call
	 * checks for null.
	 */
	public void setFont(Font font)
	{
		super.setFont(font);
		setFixedCellHeight(getFontMetrics(getFont()).getHeight());

		if (source != null)
			source.setFont(font);
	}

	/**
	 * Static accessor that lets helpers in the package read a view's source.
	 */
	static TabModel getSource(PageListView listView)
	{
		return listView.source;
	}

	/**
	 * Constructor
	 */
	public PageListView(TabModel model)
	{
		// The source is set before initialize builds the list model.
		source = model;
		initialize();
	}




	/**
	 * XORs each character with one of five keys, picked by position modulo 5; running it twice
	 * gives back the input.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 25;
	          break;
	        case 1:
	          key = 81;
	          break;
	        case 2:
	          key = 79;
	          break;
	        case 3:
	          key = 68;
	          break;
	        default:
	          key = 85;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}
