/*
 * Mouse listener for a TextListScrollPane's list: on a double click it finds the BookmarkRow under
 * the pointer and passes its id to the pane's listeners with event code 6.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListDoubleClickAdapter extends MouseAdapter
{
    private final TextListScrollPane panel;
    
    public final void mouseClicked(MouseEvent e)
    {
        if(e.getClickCount() == 2)
        {
            int i = TextListScrollPane.getList(panel).locationToIndex(e.getPoint());
            BookmarkRow listEntry = (BookmarkRow)TextListScrollPane.getList(panel).getModel().getElementAt(i);
            // A null row is skipped, so no notification is sent for it.
            if(listEntry == null)
                return;
            panel.notifyListeners(6, listEntry.id, 0);
        }
    }

    ListDoubleClickAdapter(TextListScrollPane panel)
    {
        this.panel = panel;
    }
}
