/*
 * Callback that fills a ListItem with its data on request, taking the item and an int offset.
 */
package unnamed;

interface ItemLoader{

 /**
  * ListItem.waitForData passes the item's own id as offset, and the item counts as loaded once its
  * volume is no longer -1.
  */
 void load(ListItem item, int offset);

}
