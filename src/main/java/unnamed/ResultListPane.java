package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import app.dbf.AbstractTable;

public class ResultListPane extends JScrollPane {
public ResultListPane(int match, AbstractTable table1, AbstractTable table2) {
    super(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    getViewport().setBackingStoreEnabled(true);

    // Build list model.
    Vector items = new ItemVector(match, table1, table2);

    // Build list control.
    JList list = new JList(items);
    list.setCellRenderer(new CellRenderer());

    // Size the cells from the current font.
    FontMetrics metrics = getFontMetrics(getFont());
    list.setFixedCellHeight(metrics.getHeight());
    list.setFixedCellWidth(400);

    // Set size of list pane, showing at most ten rows by default.
    int defaultSize = 10;
    int size = defaultSize;
    if (size > items.size()) size = items.size();
    setMinimumSize(new Dimension(300, metrics.getHeight() * size));
    setPreferredSize(new Dimension(450, metrics.getHeight() * size + 3));
    setMaximumSize(new Dimension(6000, metrics.getHeight() * items.size() + 3));

    // Add list to pane.
    setViewportView(list);
}
}
