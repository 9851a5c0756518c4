/*
 * EventObject carrying a Tag built from kind, level and depth, with null as the Tag's last
 * argument. recordHistory starts true, so the shown page is recorded unless
 * setRecordHistory(false) or setActive(false) clears it; both write the same flag.
 */
package unnamed;

import java.util.EventObject;

/**
 * Selection event: asks the main frame to show the page of a tag.
 */
class SelectionEvent extends EventObject {
  private final Tag tag;
  private boolean recordHistory = true;

  public SelectionEvent(Object source, int kind, int level, int depth) {
    super(source);
    // The Tag is made once here and getTag returns that same instance.
    tag = new Tag(kind, level, depth, null);
  }

  public Tag getTag() { return tag; }

  public boolean shouldPushHistory() { return recordHistory; }

  public void setRecordHistory(boolean value) { recordHistory = value; }

  public void setActive(boolean value) { recordHistory = value; }

  public String toString() { return tag.toString(); }
}
