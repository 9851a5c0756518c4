/*
 * Width and height record on Options; copy returns a new instance holding both values.
 */
package unnamed;

import app.dbf.Options;

public class Dimensions extends Options {
	public int width;
	public int height;
	
	public Dimensions() {
		super();
	}
	
	public Dimensions copy() {
		Dimensions s = new Dimensions();
		s.width = this.width;
		s.height = this.height;
		return s;
	}
}
