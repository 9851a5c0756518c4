/*
 * Receives SelectionEvent notifications through the standard EventListener marker.
 */
package unnamed;

import java.util.EventListener;

interface SelectionListener extends EventListener{

 public void onSelected(SelectionEvent event);

}
