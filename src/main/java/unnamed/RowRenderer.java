/*
 * Paints one list row. Swing hands each value to getListCellRendererComponent, which stores the
 * row, item and state in this one shared component and returns it. paintComponent then draws from
 * those fields, so painting reflects the most recent call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class RowRenderer extends JComponent implements ListCellRenderer {

  /**Row index.	*/
  int row;

  /**Displayed item.*/
  EntryRow item;
  boolean selected;
  boolean focused;

  /**
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
   */
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    this.row = index;
    this.item = (EntryRow) value;
    this.selected = isSelected;
    this.focused = cellHasFocus;
    return this;
  }

  /**
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  public void paintComponent(Graphics g) {
    int x = 15;
    int titleX = x;
    int checkX = getWidth() * 2 / 10;
    int commentX = getWidth() * 4 / 10;
    // The count column starts at 80% of the width, e.g. 400 on a 500-pixel row, while the label
    // starts at 15.
    int countX = getWidth() * 8 / 10;
    int lastX = getWidth() * 85 / 100;

    // Backgrounds alternate by index parity: odd rows light gray, even rows white.
    if (row % 2 == 1) {
      g.setColor(Settings.lightGrayColor);
    } else {
      g.setColor(Settings.whiteColor);
    }

    // Draw a background.
    g.fillRect(0, 0, getWidth(), getHeight());

    // Draw text...
    g.setColor(getForeground());

    FontMetrics fm = g.getFontMetrics();
    int y = fm.getLeading() + fm.getAscent();

    g.drawString(item.label, titleX, y);
    g.drawString(String.valueOf(item.count), countX, y);

    // Only a selected row gets an outline around its label, 3 pixels left of it and 5 wider, blue
    // when focused and black otherwise.
    if (!selected) {
      return;
    }

    if (focused) {
      g.setColor(Color.blue);
    } else {
      g.setColor(Color.black);
    }

    g.drawRect(titleX - 3, 1, fm.stringWidth(item.label) + 5,
        fm.getHeight() - 3);
  }
}
