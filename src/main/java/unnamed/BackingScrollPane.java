/*
 * Wraps a JScrollPane so that its viewport always has backing store enabled, set in each of the
 * four constructors. Its vertical scroll bar is built with an AdjustAwareRangeModel bound to this
 * pane, and setSuppressEvents forwards to that model.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class BackingScrollPane extends JScrollPane {
	private AdjustAwareRangeModel scrollModel;

	/**
	 * JScrollPane's constructors call this factory, so scrollModel is assigned during super() and
	 * is ready before any constructor body here runs; setSuppressEvents depends on that.
	 */
	public JScrollBar createVerticalScrollBar() {
		JScrollBar out = new ScrollBar(JScrollBar.VERTICAL);
		scrollModel = new AdjustAwareRangeModel(this);
		out.setModel(scrollModel);
		return out;
	}

	public void setSuppressEvents(boolean suppress) {
		scrollModel.setSuppressEvents(suppress);
	}

	public BackingScrollPane() {
		super();
		getViewport().setBackingStoreEnabled(true);
	}

	public BackingScrollPane(Component view) {
		super(view);
		getViewport().setBackingStoreEnabled(true);
	}

	public BackingScrollPane(Component view, int vsbPolicy,
			int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		getViewport().setBackingStoreEnabled(true);
	}

	public BackingScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		getViewport().setBackingStoreEnabled(true);
	}

}
