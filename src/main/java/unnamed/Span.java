/*
 * Record of id, title, page and position on Options; copy duplicates these four fields into a new
 * instance.
 */
package unnamed;

import app.dbf.Options;

public class Span extends Options {
	public int id;
	public String title;
	public int page;
	public int position;
	
	public Span() {
		super();
	}
	
	public Span copy() {
		Span s = new Span();
		s.id = this.id;
		s.title = this.title;
		s.page = this.page;
		s.position = this.position;
		return s;
	}
}
