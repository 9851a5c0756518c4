package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens an entry editor for the item selected in the current panel.
 */
class DispatchAction extends AbstractAction {

	private final MainFrame owner;
    
	public DispatchAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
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
        int key;
        int ver;
        int k = 0;
        if (MainFrame.getCurrentPanel(owner) instanceof ListScrollPane	) {
            key = 2;
            ListScrollPane tas = (ListScrollPane) MainFrame.getCurrentPanel(owner);
            ver = tas.getSelectedId();
            if (ver == -1) return;
        } else 
        if (MainFrame.getCurrentPanel(owner) instanceof BoardPanel) {
            BoardPanel bsnl = (BoardPanel) MainFrame.getCurrentPanel(owner);
            ResultTableModel dtm = bsnl.getModel();
            key = 2;
            ver = dtm.getCount();
            int idx = bsnl.getSelectedIndex();
            if (idx == -1) idx = 0;
            k = dtm.getItem(idx).getHeight();
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof TextListScrollPane		) {
            TextListScrollPane tas = (TextListScrollPane) MainFrame.getCurrentPanel(owner);
            key = 5;
            ver = tas.getSelectedId();
            if (ver == -1) return;
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof PlayerGridPanel	) {
            key = 5;
            AbstractGridPanel pnl = (AbstractGridPanel) MainFrame.getCurrentPanel(owner);
            TabModel dtm = pnl.getDataModel();
            ver = dtm.getCount();
            k = dtm.getItem(pnl.getSelectedRow()).getHeight();
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof ItemListScrollPane) {
            ItemListScrollPane tas = (ItemListScrollPane) MainFrame.getCurrentPanel(owner);
            key = 8;
            ver = tas.getSelectedId();
            if (ver == -1) return;
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof ScoreGridPanel) {
            key = 8;
            AbstractGridPanel pnl = (AbstractGridPanel) MainFrame.getCurrentPanel(owner);
            TabModel dtm = pnl.getDataModel();
            ver = dtm.getCount();
            k = dtm.getItem(pnl.getSelectedRow()).getHeight();
        } else
        if (MainFrame.getCurrentPanel(owner) instanceof LevelGridPanel) {
            key = 10;
            AbstractGridPanel pnl = (AbstractGridPanel) MainFrame.getCurrentPanel(owner);
            TabModel dtm = pnl.getDataModel();
            ver = dtm.getCount();
            k = dtm.getItem(pnl.getSelectedRow()).getHeight();
        } else return;
        EntryEditor hr = new EntryEditor(this, key, ver, k);
        owner.onSelected(hr);
    }
}
