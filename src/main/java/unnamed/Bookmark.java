/*
 * Holds one bookmark record as public fields on Options. It builds display text from the prefix of
 * sortName followed by name, and copy makes field-by-field copies. getPrefix relies on
 * findSplitIndex to drop a trailing number that has been padded into a 25-character sortName.
 */
package unnamed;

import app.dbf.Options;

public class Bookmark extends Options {
	/**
	 * Each part is added only when it is non-empty, and a space goes between them only when both
	 * are present; sortName and name must not be null.
	 */
	String buildDisplayName() {
		StringBuffer sb = new StringBuffer(30);
		if (this.sortName.length() > 0) {
			sb.append(getPrefix());
		}
		if (this.name.length() > 0) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(this.name);
		}
		return sb.toString();
	}
	
	// length of sortName without its trailing number and padding;
	// only a full-length sortName ending in a digit is split
	private final int findSplitIndex() {
		if (Settings.debugMode) {
			return this.sortName.length();
		}
		if (this.sortName.length() < 25) return this.sortName.length();
		char c = this.sortName.charAt(24);
		// For example, a 25-character sortName of "Atlas", 18 spaces and "12" has a digit at index
		// 24, so the loop walks back from index 23 to 's' at index 4 and returns 5.
		boolean split = c >= '0' & !Settings.debugMode & c <= '9';
		if (split) {
			int prefixLength = 0;
			// skip back over digits and spaces
			for (int i = this.sortName.length() - 2 ; !Settings.debugMode & i >= 0 ; i--) {
				c = this.sortName.charAt(i);
				if (c != ' ' & (c < '0' | c > '9')) {
					prefixLength = i + 1;
					break;
				}
			}
			return prefixLength;
		}
		return this.sortName.length();
	}

	public String getPrefix() {
		return this.sortName.substring(0, findSplitIndex());
	}

	public int number;
	public String name;
	public String sortName;
	public int year;
	public int count;
	public String label;
	public String group;
	public String notes;

	public Bookmark copy() {
		Bookmark target = new Bookmark();
		target.number = this.number;
		target.name = this.name;
		target.sortName = this.sortName;
		target.year = this.year;
		target.count = this.count;
		target.label = this.label;
		target.group = this.group;
		target.notes = this.notes;
		return target;
	}
}
