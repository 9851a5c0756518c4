/*
 * Renders list items that are ReleaseInfo objects by handing their display name to the default
 * renderer. An item of any other type throws ClassCastException at the cast.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws the related items (ReleaseInfo) of an entry by their display name.
 */
class CellRenderer extends DefaultListCellRenderer {
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
    return super.getListCellRendererComponent(list, ((ReleaseInfo) value).getDisplayName(), index, selected, focused);
  }
}
