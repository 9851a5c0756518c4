package unnamed;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed view contract: index selection with next/previous stepping, item access, title, font,
 * component, refresh and change-listener registration.
 */
interface TabModel{

 public void setSelectedIndex(int i);

 public int getCount();

 public String getTitle();

 public int getMaxIndex();

 public boolean next();

 public boolean previous();

 public ListItem getItem(int i);

 public void setFont(Font f);

 public JComponent getComponent();

 public void refresh();

 public void addChangeListener(ChangeListener l);

 public void removeChangeListener(ChangeListener l);

}
