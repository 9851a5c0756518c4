/*
 * An action with a caller-supplied label that asks MainFrame to confirm an update for the frame
 * given at construction. The frame reference is fixed for the action's life.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UpdateAction extends AbstractAction
{
    private final MainFrame panel;

    public final void actionPerformed(ActionEvent e)
    {
        MainFrame.confirmUpdateOf(panel);
    }

    UpdateAction(MainFrame p, String name)
    {
        super(name);
        panel = p;
        init(p, name);
    }
    
    private final void init(MainFrame mainframe, String s)
    {
    }
}
