/*
 * Builds a vertical panel from a data model: the model's own header component on top, and a scroll
 * pane of the model's content below. setDataModel rebuilds both children and rebinds the mouse and
 * keys, and it runs again whenever the model moves a page or signals a change. Clicks reach
 * handleClick through GridClickListener, which works out which row, text region or linked entry
 * was hit and sends numbered events to the registered SelectionListeners. The same panel prints
 * itself: getPrintStart records the top row that findPageEnd later reads, so the two must be
 * called in that order.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.dbf.Matcher;

/**
 * A JPanel whose mouse-click event is being monitored.
 */
abstract class AbstractGridPanel extends JPanel implements PageHost,
	ChangeListener, PageSource
{
	/**
	 * Only values above zero make the constructor print the model title.
	 */
	private int debugLevel = 0;

	public abstract int getLayoutType();
	public abstract String getTitle();

	/**
	 * Taking focus matters because the bound keys only act while this window has focus.
	 */
	public void refresh()
	{
		requestFocus();
	}

	/**
	 * The panel is rebuilt only when the model moved, so asking for a page past the end changes
	 * nothing.
	 */
	public void showNext()
	{
		if (dataModel.next())
			setDataModel(dataModel);
	}

	public void showPrevious()
	{
		if (dataModel.previous())
			setDataModel(dataModel);
	}

	/**
	 * Needs setDataModel to have run first, since it writes straight to the current scroll pane.
	 */
	public void setEditable(boolean value)
	{
		editable = value;
		scrollPane.setFlag(value);
		repaint();
	}

	public boolean hasSelection()
	{
		return scrollPane.isFlag();
	}

	/**
	 * Each call throws away the old header and scroll pane and builds new ones. The mouse listener
	 * and key bindings therefore have to be added again, and the editable flag is copied over so
	 * it outlives the rebuild.
	 */
	public void setDataModel(BaseWorker model)
	{
		dataModel = model;

		removeAll();

		header = model.getComponent();
		add(header);

		scrollPane = new ContentScrollPane(model, null, width);
		scrollPane.setFlag(editable);
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		// the scroll pane takes the clicks on the page: hand them on
		scrollPane.addMouseListener(new GridClickListener(this));

		add(scrollPane);

		registerKeys();
 
		revalidate();
	}

	/**
	 * Turns a model item index into the row that item's volume gives, then scrolls there.
	 */
	public void setPage(int index)
	{
		ListItem item = dataModel.getItem(index);
		scrollPane.scrollToRow(item.getVolume());
	}

	public void scrollToRow(int row)
	{
		scrollPane.scrollToRow(row);
	}

	/**
	 * Tests if the given string equals one of the fixed strings.
	 */
	public boolean tryOpen(String source)
	{
		// Compares the input, in turn, with ten fixed decoded strings and returns true at the
		// first match; a null source throws NullPointerException.
		String pointer;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
				return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		pointer = decodeString("");
		if (source.equals(pointer))
			return true;

		return false;
	}

	/**
	 * Builds a Tag from the layout type, the model count, a page index and a combined title.
	 */
	public Tag getCurrentEntry()
	{
		boolean t = Settings.debugMode;

		int pageIndex = 0;
		// getSelectedRow gives the scroll pane's top row, and -1 there means no row, which leaves
		// the page index at 0.
		int rowIndex = getSelectedRow();

		if (t || rowIndex != -1)
		{
			ListItem item = dataModel.getItem(rowIndex);

			if (!t)
			{
				// A missing item also leaves the page index at 0.
				if (item != null)
					pageIndex = item.getVolume();
			}
			else
			{
				pageIndex = item.getVolume();
			}
		}

		// The title is the panel title, a decoded separator and the model title joined together.
		return new Tag(this.getLayoutType(), dataModel.getCount(),
			pageIndex, this.getTitle() + decodeString("") + dataModel.getTitle());
	}

	/**
	 * register my preferred keybindings, replacing existing ones.
	 */
	private final void registerKeys()
	{
		// Because the bindings use WHEN_IN_FOCUSED_WINDOW, the keys fire whenever the window has
		// focus, not only the scroll pane. One listener serves all eight keys and tells them apart
		// by the command string.
		ScrollActionListener listener = new ScrollActionListener(this);

		scrollPane.registerKeyboardAction( listener,
			"pagedown",
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.registerKeyboardAction( listener,
			"pageup",
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.registerKeyboardAction( listener,
			"down",
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.registerKeyboardAction( listener,
			"up",
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.registerKeyboardAction( listener,
			"home",
			KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.registerKeyboardAction( listener,
			"end",
			KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.registerKeyboardAction( listener,
			"left",
			KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.registerKeyboardAction( listener,
			"right",
			KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}


	public void onUpdate()
	{
	}

	public int getSelectedRow()
	{
		return scrollPane.getTopRow();
	}

	public BaseWorker getDataModel()
	{
		return dataModel;
	}

	public void setFont(java.awt.Font font)
	{
		super.setFont(font);

		if (dataModel != null)
			dataModel.setFont(font);
	}

	/**
	 * Before the first setDataModel there is no scroll pane, so the call does nothing.
	 */
	public void setScrollPosition(int leftMargin, int topMargin)
	{
		if (scrollPane != null)
			scrollPane.setOffset(leftMargin,topMargin);
	}

	/**
	 * The busy flag turns away a click that arrives while an earlier one, such as its modal
	 * dialog, is still being handled. Every early return in the non-debug path clears it first.
	 */
	private final void handleClick(Point p)
	{
		boolean t = Settings.debugMode;

		if (!t)
		{
			if (busy)
				return;

			busy = true;
		}

		Point corner = scrollPane.getViewport().getViewPosition();
		// Changes the click from panel coordinates to view coordinates. For example, p.y 150,
		// scroll pane top 50 and viewport offset 300 give 150 - 50 + 300 = 400.
		int y = p.y - scrollPane.getLocation().y + corner.y;

		PageView view = (PageView)scrollPane.getViewport().getView();

		Component clickedComponent = view.getComponentAt(p.x, y);
		if (t)
			return;

		if (t || clickedComponent != null)
		{
			// pp is the click point relative to the hit child's top edge, which is what the child
			// hit-tests use.
			Point pp = new Point(p.x, y - clickedComponent.getLocation().y);

			if (t || clickedComponent instanceof IconLabelRow)
			{
				ListItem item = view.itemAt(p.x, y);

				if (t)
					;

				else if (item == null)
				{
					busy = false;
					return;
				}

				// A click on a row's icon opens a modal result list for the item's volume; a click
				// anywhere else on the row sends event type 3.
				if (((IconLabelRow)clickedComponent).isOverIcon(pp))
				{
					JOptionPane.showMessageDialog(null,
						new ResultListPane(item.getVolume(), Settings.secondaryHandler, Settings.quinaryHandler),
						decodeString(""), JOptionPane.PLAIN_MESSAGE);

					if (t)
						fireEvent(3, item.getSequence(), item.getVolume());
				}
				else
				{
					fireEvent(3, item.getSequence(), item.getVolume());
				}
			}

			if (t || clickedComponent instanceof WrappedTextPanel)
			{
				PaintRegion region = ((WrappedTextPanel)clickedComponent).regionAt(pp);

				if (t)
					;
				else if (region == null)
				{
					busy = false;
					return;
				}

				// A hit text region sends event type 5 with its section id and region index.
				fireEvent(5, region.section.getId(), region.index);
			}

			if (t || clickedComponent instanceof WrappedTextView)
			{
				Region textRegion = ((WrappedTextView)clickedComponent).hitTest(pp);

				if (t)
					;
				else if (textRegion == null)
				{
					busy = false;
					return;
				}

				// The region's id is looked up in the id column, and event type 8 is sent only
				// when a match is found.
				Span query = new Span();
				query.id = textRegion.id;

				try
				{
					Matcher db = Settings.octonaryHandler.openColumn(
						"id");

					if ( db.findWithMode(query,2) )
						fireEvent(8, query.id, textRegion.volume);
					else
						System.err.println(decodeString(""));
				}
				catch (java.io.IOException ex)
				{
					System.err.println(decodeString("") + ex.getMessage());
				}
			}
		}

		busy = false;
	}


	public void onRefresh(ResultTableModel model)
	{
	}





//	Listeners

	private Vector<SelectionListener> listeners = new Vector();



	/**
	 * Adds a selection listener.
	 */
	public void addListener(SelectionListener listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Removes a selection listener.
	 */
	public void removeListener(SelectionListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Fires an event to all of selection listeners.
	 */
	public void fireEvent(int type, int id, int relativeIndex)
	{
		// Every listener gets the same event object, in the order the listeners were added.
		SelectionEvent evt = new SelectionEvent(this, type, id, relativeIndex);

		Enumeration en = listeners.elements();
		boolean t = Settings.debugMode;

		if (t)
			;
		else
		{
			while (en.hasMoreElements())
			{
				SelectionListener listener = (SelectionListener)en.nextElement();

				listener.onSelected(evt);
			}
		}

		if (t)
		{
			do
			{
				SelectionListener listener;

				listener = (SelectionListener)en.nextElement();
				listener.onSelected(evt);
			}
			while (en.hasMoreElements());
		}
	}

	//	state management

	public void stateChanged(ChangeEvent evt)
	{
		// A radio header is updated first so that its buttons match the model before the rebuild.
		if (header instanceof RadioOptionPanel)
		{
			((RadioOptionPanel)header).stateChanged(evt);
		}

		setDataModel(dataModel);
		repaint();
		refresh();
	}




//	member fields

	protected BaseWorker dataModel;
	protected ContentScrollPane scrollPane;
	private int width;

	private JComponent header;
	private boolean editable;

	private boolean busy;

	protected AbstractGridPanel(BaseWorker model)
	{
		// The width of nine tenths of the screen (1920 gives 1728) goes both to the model and,
		// later, to every scroll pane that setDataModel builds.
		dataModel = model;

		if (debugLevel > 0)
			System.out.println(decodeString("") + dataModel.getTitle());

		Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();

		paneSize.width = (paneSize.width * 9 ) / 10;   // Give the app nine tenths of the screen
		paneSize.height = (paneSize.height * 9 ) / 10;

		width = paneSize.width;
		dataModel.setSelectedIndex(width);

		setBackground(Settings.whiteColor);

		busy = false;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setPreferredSize(paneSize);

		addMouseListener(new GridClickListener(this));
		// With this panel registered as the model's change listener, stateChanged rebuilds the
		// panel whenever the model changes.
		dataModel.addChangeListener(this);
	}

	static void handleClickAt(AbstractGridPanel canvas, Point p)
	{
		canvas.handleClick(p);
	}



//	Page operations

	public PageSource getPainter()
	{
		return this;
	}


    /**
     * Written by getPrintStart and read by findPageEnd.
     */
    private int currentRow;

	/**
	 * Returns the y offset at which printing starts, taken from the page extent of the top row.
	 * Both "no row" and "no extent" give 0.
	 */
	public int getPrintStart()
	{
		int k = scrollPane.getTopRow();
		if (k == -1)
		{
            currentRow = 0;
			return 0;
        }
        else
        {
            currentRow = k;
        }

        Point size = scrollPane.contentList.getPageExtent(k);
		if (size == null)
		{
			return 0;
        }

		return size.y;
	}

	public int findPageEnd(int x, int y, int pageHeight)
	{
        return scrollPane.contentList.computePage(x, y, this.currentRow, pageHeight);
	}

	public void paintPage(Graphics g, int pageIndex)
	{
		scrollPane.contentList.paintPage(g, pageIndex);
	}

	/**
	 * Prints the header at the top and returns its preferred height, so the caller can put the
	 * pages below it.
	 */
	public int printHeader(Graphics g)
	{
        Dimension headerSize = header.getPreferredSize();
        header.print(g);
		return headerSize.height;
	}

	public int getPageCount()
	{
        // The count is a fixed 50, whatever the content holds.
        return 50;
    }
    



	/**
	 * XORs each character with a key picked by its position modulo 5; position 7, for instance,
	 * uses the case 2 key. Running it twice gives back the input.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 103;
	          break;
	        case 1:
	          key = 6;
	          break;
	        case 2:
	          key = 93;
	          break;
	        case 3:
	          key = 75;
	          break;
	        default:
	          key = 82;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}
