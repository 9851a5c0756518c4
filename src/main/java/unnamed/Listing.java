/*
 * Record of start, end, title, author, note, level and order on Options; copy fills a new instance
 * with those seven fields, sharing the String references.
 */
package unnamed;

import app.dbf.Options;

public class Listing extends Options {
	public int start;
	public int end;
	public String title;
	public String author;
	public String note;
	public int level;
	public int order;
	
	public Listing() {
		super();
	}
	
	public Listing copy() {
        Listing target = new Listing();
        target.start = this.start;
        target.end = this.end;
		target.title = this.title;
		target.author = this.author;
		target.note = this.note;
		target.level = this.level;
		target.order = this.order;
		return target;
	}
}
