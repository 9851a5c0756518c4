/*
 * Action that asks for a code in a dialog and looks it up with owner.lookupEntry. If an entry is
 * found, it sends a kind 3 SelectionEvent carrying the entry's sequence and volume to
 * owner.onSelected. An unmatched code shows a plain message that includes the typed code, and no
 * event is sent.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class FindAction extends AbstractAction {

	private final MainFrame owner;
    
	public FindAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * XORs each character with one of five masks chosen by index modulo 5; index 3 uses the case 3
     * mask.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x45;
				break;
			case 1:
				mask = 0x46;
				break;
			case 2:
				mask = 0x3d;
				break;
			case 3:
				mask = 0x35;
				break;
			default:
				mask = 0x23;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	CodeInputDialog cid = new CodeInputDialog(new JFrame(), decodeString(""), true);
    	cid.setLocationRelativeTo(owner.self);
    	cid.show();
    	// A dialog closed without acceptance ends the action before any lookup.
    	if (cid.getResult() != InputDialog.ACCEPTED) return;    	
    	ParsedEntry entry = owner.lookupEntry(cid.getCode());
    	// A null entry is handled as no match; the message is a decoded string with the typed code
    	// appended.
    	if (entry == null) {
    		JOptionPane.showMessageDialog(
    					null,  new StringBuffer(decodeString("")).append(cid.getCode()).toString(), 
    							decodeString(""), JOptionPane.PLAIN_MESSAGE);
    		return;
    	}
    	SelectionEvent event = new SelectionEvent(this, 3, entry.sequence, entry.volume);
    	owner.onSelected(event);        
    }
   
}
