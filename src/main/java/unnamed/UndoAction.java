/*
 * Action that pops the newest Tag from MainFrame's history and replays it as a SelectionEvent with
 * the tag's kind, level and depth. The replayed event is sent to owner.onSelected, after which the
 * panel is refreshed. Each undo removes one entry, so repeated undos step back one selection at a
 * time.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction {

	private final MainFrame owner;
    
    public UndoAction(MainFrame owner) {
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
				mask = 0x75;
				break;
			case 1:
				mask = 0x41;
				break;
			case 2:
				mask = 0x7c;
				break;
			case 3:
				mask = 0x5f;
				break;
			default:
				mask = 0x6c;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	// With an empty history the action does nothing, which also avoids a pop on an empty
    	// history.
    	if (MainFrame.getHistory(owner).empty()) return;
    	Tag tag = (Tag) MainFrame.getHistory(owner).pop();
    	SelectionEvent event = new SelectionEvent(this, tag.getKind(), tag.getLevel(), tag.getDepth());
    	// a restored entry is not pushed onto the history again
    	event.setRecordHistory(false);
    	owner.onSelected(event);
    	MainFrame.refreshPanelOf(owner);
    }
}
