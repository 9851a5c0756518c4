/*
 * Plain holder pairing a rectangle with a Section and an index; the fields are package-visible and
 * mutable.
 */
package unnamed;

import java.awt.Rectangle;

class PaintRegion{

 public PaintRegion(Rectangle bounds, Section section, int index){

  this.bounds = bounds;

  this.section = section;

  this.index = index;

 }

 Rectangle bounds;

 Section section;

 int index;

}
