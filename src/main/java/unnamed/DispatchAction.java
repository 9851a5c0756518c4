/*
 * Converts the selection in MainFrame's current panel into a SelectionEvent of kind, level and
 * depth, which goes to owner.onSelected. The panel's runtime type picks the kind: 2 for
 * ListScrollPane or BoardPanel, 5 for TextListScrollPane or BookmarkGridPanel, 8 for
 * ItemListScrollPane or SpanGridPanel, and 10 for CombinedSearchGridPanel. List panes send their
 * selected id as the level with depth 0. Board and grid panels send their model's item count as
 * the level and the selected item's volume as the depth.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the page that the item selected in the current panel leads to.
 */
class DispatchAction extends AbstractAction {

	private final MainFrame owner;
    
	public DispatchAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * XORs each character with a mask chosen by index modulo 5 from five fixed values.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x63;
				break;
			case 1:
				mask = 0x71;
				break;
			case 2:
				mask = 0x37;
				break;
			case 3:
				mask = 0x55;
				break;
			default:
				mask = 0x10;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
        int kind;
        int level;
        // Only the board and grid branches overwrite depth, so the list-pane branches send 0.
        int depth = 0;
        // The branches are tested in order and the first match wins, so a panel matching two types
        // takes the earlier branch.
        if (MainFrame.getCurrentPanel(owner) instanceof ListScrollPane	) {
            kind = 2;
            ListScrollPane pane = (ListScrollPane) MainFrame.getCurrentPanel(owner);
            level = pane.getSelectedId();
            // A selected id of -1 means nothing is selected, and the action then sends no event.
            if (level == -1) return;
        } else 
        if (MainFrame.getCurrentPanel(owner) instanceof BoardPanel) {
            BoardPanel boardPanel = (BoardPanel) MainFrame.getCurrentPanel(owner);
            ResultTableModel dtm = boardPanel.getModel();
            kind = 2;
            level = dtm.getCount();
            int idx = boardPanel.getSelectedIndex();
            // With no selection the board falls back to its first item, index 0.
            if (idx == -1) idx = 0;
            depth = dtm.getItem(idx).getVolume();
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof TextListScrollPane		) {
            TextListScrollPane pane = (TextListScrollPane) MainFrame.getCurrentPanel(owner);
            kind = 5;
            level = pane.getSelectedId();
            if (level == -1) return;
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof BookmarkGridPanel	) {
            kind = 5;
            // Cast to AbstractGridPanel to reach getDataModel and getSelectedRow, which the three
            // grid branches share.
            AbstractGridPanel pnl = (AbstractGridPanel) MainFrame.getCurrentPanel(owner);
            TabModel dtm = pnl.getDataModel();
            level = dtm.getCount();
            depth = dtm.getItem(pnl.getSelectedRow()).getVolume();
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof ItemListScrollPane) {
            ItemListScrollPane pane = (ItemListScrollPane) MainFrame.getCurrentPanel(owner);
            kind = 8;
            level = pane.getSelectedId();
            if (level == -1) return;
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof SpanGridPanel) {
            kind = 8;
            AbstractGridPanel pnl = (AbstractGridPanel) MainFrame.getCurrentPanel(owner);
            TabModel dtm = pnl.getDataModel();
            level = dtm.getCount();
            depth = dtm.getItem(pnl.getSelectedRow()).getVolume();
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof CombinedSearchGridPanel) {
            kind = 10;
            AbstractGridPanel pnl = (AbstractGridPanel) MainFrame.getCurrentPanel(owner);
            TabModel dtm = pnl.getDataModel();
            level = dtm.getCount();
            depth = dtm.getItem(pnl.getSelectedRow()).getVolume();
        } else return;
        SelectionEvent event = new SelectionEvent(this, kind, level, depth);
        owner.onSelected(event);
    }
}
