/*
 * Action that passes its MainFrame to MainFrame.copyFilesOf when performed. The given name becomes
 * the action's label, and init has an empty body.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyDataAction extends AbstractAction
{
    private final MainFrame panel;

    public final void actionPerformed(ActionEvent eventObj)
    {
        MainFrame.copyFilesOf(panel);
    }

    CopyDataAction(MainFrame mainFrame2, String name)
    {
        super(name);
        panel = mainFrame2;
        init(mainFrame2, name);
    }
    
    private final void init(MainFrame mainframe, String s)
    {
    }
}
