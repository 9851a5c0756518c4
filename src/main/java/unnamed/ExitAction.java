/*
 * Swing action, labelled with the given name, that ends the whole JVM with exit status 1 as soon
 * as it is performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExitAction extends AbstractAction
{
	private final MainFrame panel;
	
	public final void actionPerformed(ActionEvent e){
		System.exit(1);
	}
	
	ExitAction(MainFrame frame, String str){
		super(str);
        panel = frame;
        init(frame, str);
	}
	
	private final void init(MainFrame frame, String str){
	}
}
