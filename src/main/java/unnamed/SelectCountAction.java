/*
 * Action that sends a kind 4 SelectionEvent to owner.onSelected with depth 0 and a count from the
 * current panel as the level. A BookmarkGridPanel gives its data model's item count. A ListPanel
 * gives its own count, but only when its model is a BookmarkPages. Any other panel sends 0.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectCountAction extends AbstractAction {

	private final MainFrame owner;
    
    public SelectCountAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * XORs each character with one of five masks chosen by index modulo 5.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x7e;
				break;
			case 1:
				mask = 0x76;
				break;
			case 2:
				mask = 0x66;
				break;
			case 3:
				mask = 0x4d;
				break;
			default:
				mask = 0x53;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
        // Stays 0 when neither check below matches.
        int max = 0;
        if (MainFrame.getCurrentPanel(owner) instanceof BookmarkGridPanel) {
            BookmarkGridPanel gridPanel = (BookmarkGridPanel) MainFrame.getCurrentPanel(owner);
            max = gridPanel.getDataModel().getCount();
        }
        // This is a separate if, not else-if, so for a panel that is both types, the ListPanel
        // count replaces the grid count when the model matches.
        if (MainFrame.getCurrentPanel(owner) instanceof ListPanel) {
            ListPanel listPanel = (ListPanel) MainFrame.getCurrentPanel(owner);
            if (listPanel.getModel() instanceof BookmarkPages) {
                max = listPanel.getCount();
            }
        }
        SelectionEvent event = new SelectionEvent(this, 4, max, 0);
        owner.onSelected(event);        
    }
    
}
