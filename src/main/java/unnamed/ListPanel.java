/*
 * Shows a TabModel's entries in a PageListView inside a BackingScrollPane, placed below the
 * model's own header component, and reports selections to registered SelectionListeners. The event
 * kind and Tag type depend on whether the model is a ResultTableModel, BookmarkPages, SpanPages or
 * CombinedSearch. The key and double-click listeners built in the constructor reach the private
 * list, fireItem, moveDown and moveUp through the static access methods. The panel is also its own
 * PageSource for printing: getPrintStart records the first visible row in rowOffset, and
 * findPageEnd then reads it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ListPanel extends JPanel implements PageHost, PageSource,
		ChangeListener {
	private PageListView list;

	private JScrollPane scrollPane;

	private TabModel model;

	private JViewport viewport;

	private Vector listeners;

	private int rowOffset;

	private JComponent headerComponent;

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		System.err.println(decode("") + dim);
		return dim;
	}

	/**
	 * Sends the row's value as the index and the model's count as the count; a null row, or a
	 * model of none of the four types, sends nothing.
	 */
	private final void fireItem(ListRow item) {
		if (item == null)
			return;
		if (model instanceof ResultTableModel)
			fireEvent(3,
					model.getCount(), item.value);
		if (model instanceof BookmarkPages)
			fireEvent(6, model.getCount(),
					item.value);
		if (model instanceof SpanPages)
			fireEvent(9, model.getCount(),
					item.value);
		if (model instanceof CombinedSearch)
			fireEvent(11, model.getCount(),
					item.value);
	}

	private final void moveDown() {
		Point pos = viewport.getViewPosition();
		Dimension dim = viewport.getExtentSize();
		int h = list.getFixedCellHeight();
		// Jumps one page down: the first visible row plus the number of whole rows in the extent.
		// With y=100, h=20 and a height of 200 this gives 5+10=15, clamped to the last row. The
		// division needs a positive fixed cell height.
		int line = pos.y / h + dim.height / h;
		if (line >= list.getModel().getSize())
			line = list.getModel().getSize() - 1;
		pos.y = line * h;
		// Stops the view from scrolling past the end of the list content when the target row is
		// near the bottom.
		if (pos.y + dim.height > viewport.getViewSize().height)
			pos.y = viewport.getViewSize().height - dim.height;
		list.setSelectedIndex(line);
		viewport.setViewPosition(pos);
	}

	private final void moveUp() {
		Point pos = viewport.getViewPosition();
		Dimension dim = viewport.getExtentSize();
		int h = list.getFixedCellHeight();
		// Page up mirrors moveDown: with y=300, h=20 and a height of 200 the target is 15-10=5,
		// floored at 0, so no end clamp is needed.
		int line = pos.y / h - dim.height / h;
		if (line < 0)
			line = 0;
		pos.y = line * h;
		list.setSelectedIndex(line);
		viewport.setViewPosition(pos);
	}

	public int getCount() {
		return model.getCount();
	}

	public void selectRow(int row) {
		// Out-of-range rows are ignored without error, and that includes any row when the list is
		// empty.
		if (row < 0 || row >= list.getModel().getSize())
			return;
		list.setSelectedIndex(row);
		list.ensureIndexIsVisible(row);
	}

	public void showNext() {
		// The selection resets to the first row only when the model reports that it actually
		// moved.
		if (model.next()) {
			selectRow(0);
			repaint();
		}
	}

	public void showPrevious() {
		if (model.previous()) {
			selectRow(0);
			repaint();
		}
	}

	public void refresh() {
		scrollPane.getViewport().getView().requestFocus();
	}

	public void setPage(int number) {
		selectRow(number);
	}

	public void setFont(Font f) {
		super.setFont(f);
		if (list != null)
			list.setFont(f);
	}

	public TabModel getModel() {
		return model;
	}

	public boolean tryOpen(String id) {
		// Accepts a fixed set of ids by exact string comparison and returns false for any other
		// id.
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		return false;
	}

	/**
	 * The type and title prefix come from the model's class, checked in order so that a later
	 * match wins. With no row selected the index stays 0, and the title is the prefix followed by
	 * the model's own title.
	 */
	public Tag getCurrentEntry() {
		int type = 0;
		String title = "";
		if (model instanceof ResultTableModel) {
			type = 2;
			title = decode("");
		}
		if (model instanceof BookmarkPages) {
			type = 5;
			title = decode("");
		}
		if (model instanceof SpanPages) {
			type = 8;
			title = decode("");
		}
		if (model instanceof CombinedSearch) {
			type = 10;
			title = decode("");
		}
		int index = 0;
		ListRow item = (ListRow) list
				.getSelectedValue();
		if (item != null)
			index = item.value;
		return new Tag(type, model.getCount(), index, title
				+ model.getTitle());
	}

	public void addListener(SelectionListener listener) {
		listeners.addElement(listener);
	}

	public void removeListener(SelectionListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Listeners are called in registration order on the caller's thread. The debug flag only
	 * decides whether the first hasMoreElements check is made, and never which listeners run.
	 */
	public void fireEvent(int kind, int count, int index) {
		SelectionEvent event = new SelectionEvent(this, kind, count, index);
		Enumeration i = listeners.elements();
		// In debug mode the first element, when there is one, is taken without a prior check
		boolean skipCheck = Settings.debugMode && !listeners.isEmpty();
		while (true) {
			if (!skipCheck && !i.hasMoreElements())
				return;
			skipCheck = false;
			((SelectionListener) i.nextElement()).onSelected(event);
		}
	}

	/**
	 * Forwards model changes to the header when it is a RadioOptionPanel, then repaints and hands
	 * focus back to the list view.
	 */
	public void stateChanged(ChangeEvent event) {
		if (headerComponent instanceof RadioOptionPanel)
			((RadioOptionPanel) headerComponent)
					.stateChanged(event);
		repaint();
		refresh();
	}

	public PageSource getPainter() {
		return new PageListPainter(list, scrollPane
				.getVerticalScrollBar(), model.getComponent());
	}

	/**
	 * Rounds the scroll position down to a row boundary. A value of 130 with h=20 gives rowOffset
	 * 6 and returns 120. findPageEnd relies on this having been called first.
	 */
	public int getPrintStart() {
		int pos = scrollPane.getVerticalScrollBar().getValue();
		int h = list.getFixedCellHeight();
		rowOffset = pos / h;
		System.err.println(new StringBuffer().append(
				decode("")).append(rowOffset).append(
				decode("")).append(h).toString());
		return rowOffset * h;
	}

	/**
	 * Returns 0 once currentY is past the recorded start row. Otherwise it returns the top of the
	 * row that contains selectedY, clamped to the last row. For example, rowOffset 6, h=20,
	 * currentY 100 and selectedY 250 give row 12, which returns 240.
	 */
	public int findPageEnd(int currentY, int selectedY,
			int pageH) {
		int h = list.getFixedCellHeight();
		if (currentY > rowOffset * h)
			return 0;
		int line = selectedY / h;
		if (line >= list.getModel().getSize())
			line = list.getModel().getSize() - 1;
		return line * h;
	}

	public void print(Graphics g) {
		list.paint(g);
	}

	/**
	 * Draws a 24-point header chosen by model type at the baseline of the first line, then the
	 * model title at x=max(headerWidth+15, (panelWidth-titleWidth)/2). For example, a header 100
	 * wide, a title 200 wide and a panel 600 wide give max(115, 200)=200. Outside debug mode, one
	 * header value places the title straight after it. The line height is returned either way.
	 */
	public int printHeader(Graphics g) {
		boolean debug = Settings.debugMode;
		g.setFont(new Font(decode(""),
				Font.PLAIN, 24));
		FontMetrics m = g.getFontMetrics();
		String header = null;
		if (model instanceof ResultTableModel)
			header = decode("");
		boolean matches = model instanceof BookmarkPages;
		if (!debug) {
			if (matches)
				header = decode("");
			matches = model instanceof SpanPages;
		}
		if (!debug) {
			if (matches)
				header = decode("");
			matches = model instanceof CombinedSearch;
		}
		if (matches)
			header = decode("");
		if (header != null) {
			int y = m.getHeight() - m.getDescent();
			g.drawString(header, 0, y);
			String name = model.getTitle();
			int x1 = m.stringWidth(header) + 15;
			if (!debug) {
				if (!header
						.equals(decode("")))
					g.drawString(
							name,
							Math.max(
									x1,
									(getWidth() - m
											.stringWidth(name)) / 2),
							y);
				else
					g.drawString(name, x1, y);
			}
			if (debug)
				g.drawString(name, Math.max(
						x1,
						(getWidth() - m
								.stringWidth(name)) / 2),
						y);
			return m.getHeight();
		}
		return m.getHeight();
	}

	public int getPageCount() {
		return -1;
	}

	public void paintPage(Graphics g, int pageIndex) {
		print(g);
	}

	// Static accessors for helper classes
	static PageListView accessList(ListPanel panel) {
		return panel.list;
	}

	static void accessFireItem(ListPanel panel, ListRow item) {
		panel
				.fireItem(item);
	}

	static void accessMoveDown(ListPanel panel) {
		panel
				.moveDown();
	}

	static void accessMoveUp(ListPanel panel) {
		panel.moveUp();
	}

	/**
	 * Adds the children in order: the header at the top of the vertical box, then the scroll pane,
	 * then glue. viewport is cached last, so moveUp and moveDown can't be used until construction
	 * has finished.
	 */
	public ListPanel(TabModel model) {
		this.model = model;
		listeners = new Vector();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		headerComponent = this.model.getComponent();
		add(headerComponent);
		scrollPane = new BackingScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(2000, 2000));
		list = new PageListView(this.model);
		scrollPane.setViewportView(list);
		add(scrollPane);
		add(Box.createVerticalGlue());
		ListPanelKeyListener listener = new ListPanelKeyListener(
				this);
		list.addKeyListener(listener);
		ListDoubleClickListener listener2 = new ListDoubleClickListener(
				this);
		list.addMouseListener(listener2);
		// Registers for model changes, so that stateChanged repaints the panel and refocuses the
		// list.
		this.model.addChangeListener(this);
		viewport = scrollPane.getViewport();
	}

	// Decodes an obfuscated string literal
	private static String decode(String text) {
		// XORs each character with one of five fixed values picked by index modulo 5, so position
		// 5 reuses the first value; applying it twice returns the input.
		char[] tmp = text.toCharArray();
		for (int i = 0; i < tmp.length; i++) {
			int read;
			switch (i % 5) {
			case 0:
				read = 77;
				break;
			case 1:
				read = 123;
				break;
			case 2:
				read = 106;
				break;
			case 3:
				read = 20;
				break;
			default:
				read = 90;
			}
			tmp[i] ^= read;
		}
		return new String(tmp);
	}
}
