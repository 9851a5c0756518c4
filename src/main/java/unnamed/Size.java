/*
 * Width and height record on Options; copy returns a new instance with both values.
 */
package unnamed;

import app.dbf.Options;

public class Size extends Options {
	public int width;
	public int height;
	
	public Size() {
		super();
	}
	
	public Size copy() {
		Size s = new Size();
		s.width = this.width;
		s.height = this.height;
		return s;
	}
}
