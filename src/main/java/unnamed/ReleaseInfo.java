/*
 * Release record on Options whose 25-character version can carry a trailing padded number:
 * getSuffixNumber reads it, getBaseVersion strips it and setSuffixNumber writes it. Titles join
 * the base version, name and fallbackName with that number. splitNames turns fallbackName, unless
 * the flag hides it, into comma-separated names without "-digits" suffixes.
 */
package unnamed;

import java.util.Vector;

import app.dbf.Options;

public class ReleaseInfo extends Options {
	/**
	 * fallbackName is appended only when flag is exactly empty; version, name and flag must not be
	 * null.
	 */
	String buildTitle() {
		StringBuffer sb = new StringBuffer(30);
		
		if (version.length() > 0) {
			sb.append(getBaseVersion());
		}
		if (name.length() > 0) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(this.name);
		}
		if (flag.equals("")) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(this.fallbackName);
		}
		return sb.toString();
	}

	public String getDisplayName() {
		int suffixNumber = getSuffixNumber();
		String baseTitle = buildTitle();
		return suffixNumber == 0? baseTitle : baseTitle + ' ' + suffixNumber;
	}

	// length of version without its trailing number and padding;
	// only a full-length version ending in a digit is split
	private final int findSplitIndex() {
		if (Settings.debugMode) {
			return this.version.length();
		}
		if (this.version.length() < 25) return this.version.length();
		char c = this.version.charAt(24);
		// For example, a 25-character version made of "R", 22 spaces and "07" returns 1, keeping
		// "R".
		boolean split = c >= '0' & !Settings.debugMode & c <= '9';
		if (split) {
			int prefixLength = 0;
			// skip back over digits and spaces
			for (int i = this.version.length() - 2 ; !Settings.debugMode & i >= 0 ; i--) {
				c = this.version.charAt(i);
				if (c != ' ' & (c < '0' | c > '9')) {
					prefixLength = i + 1;
					break;
				}
			}
			return prefixLength;
		}
		return this.version.length();
	}

	public String getBaseVersion() {
		// no split if short
		if (this.version.length() < 25) return this.version;
		return this.version.substring(0, findSplitIndex());
	}

	public String getVisibleName() {
		final char flagChar = flag.length() > 0? flag.charAt(0) : ' ';
		// Flag '@' or '*' hides fallbackName; an empty flag counts as a space, so the name is
		// shown.
		final boolean hide = flagChar == '@' | flagChar == '*';
		return hide? "" : this.fallbackName;
	}

	public String[] splitNames() {
		String entireName = getVisibleName();
		String[] names = null;
		int start = 0;
		int newEnd = entireName.indexOf(',');
		// For example, a visible name "AB-2,CD" gives {"AB", "CD"}, and an empty name gives one
		// empty string.
		if (!Settings.debugMode & newEnd != -1) {
			Vector n = new Vector();
			for (;;) {
				n.add(stripSuffix(entireName.substring(start, newEnd)));
				start = newEnd + 1;
				newEnd = entireName.indexOf(',', start);
				if (newEnd == -1) {
					n.add(stripSuffix(entireName.substring(start)));
					break;
				}
			}
			names = new String[n.size()];
			n.copyInto(names);
		} else {
			// single name
			names = new String[1];
			names[0] = stripSuffix(entireName);
		}
		return names;
	}

	// strip optional variant number from code
	private final String stripSuffix(String code) {
		// The cut happens only when every character after the last '-' is a digit: "X-12" becomes
		// "X", "X-1a" stays, and "X-" becomes "X".
		int pos = code.lastIndexOf('-');
		if (Settings.debugMode | pos == -1) return code;
		int suffixPos = pos + 1;
		for (int i = suffixPos ; !Settings.debugMode & i < code.length() ; i++) {
			if (!Character.isDigit(code.charAt(i))) return code;
		}
		return code.substring(0, pos);
	}

	public int id;
	public int number;
	public String flag; // char
	public String name;
	public String version;
	public String fallbackName;
	public boolean active;
	public int rank;
	public int suffixNumber;

	public ReleaseInfo copy() {
		ReleaseInfo c = new ReleaseInfo();
		c.id = this.id;
		c.number = this.number;
		c.flag = this.flag;
		c.name = this.name;
		c.version = this.version;
		c.fallbackName = this.fallbackName;
		c.active = this.active;
		c.rank = this.rank;
		c.suffixNumber = this.suffixNumber;
		return c;
	}
	public char getFlag() {
		return flag.length() > 0? flag.charAt(0) : ' ';
	}
	/**
	 * Compares only name and version, so records that differ in other fields are equal; the
	 * argument must be a ReleaseInfo.
	 */
	public boolean equals(Object o2) {
		ReleaseInfo real = (ReleaseInfo) o2;
		return this.name.equals(real.name) && this.version.equals(real.version);
	}
	/**
	 * True for an empty flag or a single character from the listed set; longer strings are always
	 * false.
	 */
	public static boolean isSingleFlag(String flag) {
		if (flag.length() > 1) return false;
		if (flag.length() == 0) return true;
		char f = flag.charAt(0);
		return f == '+' | f == '-' | f == '/' | f == 'x' | f == '#' | f == '@' | f == '!' |
				f == '%' | f == '*';
	}
	// number stored in the last digits of a full-length version
	public int getSuffixNumber() {
		if (this.version.length() < 25) return 0;
		final boolean hiddenSuffix = Character.isDigit(this.version.charAt(24));
		if (hiddenSuffix) {
			int scale = 1;
			int sum = 0;
			// Digits are read right to left from index 24, each worth ten times the one before,
			// until a non-digit: a version ending " 42" gives 2 + 4*10 = 42.
			for (int i = 24 ; i >= 0 ; i--) {
				if (!Character.isDigit(this.version.charAt(i))) break;
				sum += scale * (this.version.charAt(i) - '0');
				scale *= 10;
			}
			return sum;
		} 
		return 0;
	}
	public void setSuffixNumber(int suffix) {
		String codeBase = getBaseVersion();
		if (suffix == 0) {
			this.version = codeBase;
		} else {
			String ss = String.valueOf(suffix);
			int currentLength = codeBase.length() + ss.length();
			// Padding is 25 minus the base and digit lengths: a 5-character base with suffix 12
			// takes 18, which puts the last digit at index 24, where getSuffixNumber reads it.
			if (currentLength <= 25) {
				// pad up to the full length, then the number
				this.version = codeBase + decode("").substring(0, 25 - currentLength) + ss;
			} else {
				// A base and number that together exceed 25 characters cannot fit and are
				// rejected.
				String message = decode("") + codeBase + decode("") + ss;
				throw new IllegalArgumentException(message);
			}
		}
	}

	public String toString() {
		return decode("") + this.id + decode("") + 
			this.number + decode("") + this.flag + 
			decode("") + this.name + 
			decode("") + this.version + 
			decode("") + this.fallbackName + 
			decode("") + this.rank + 
			decode("") + this.suffixNumber + "";
	}

	/**
	 * Same repeating-key XOR as the other classes, with this class's own five key values.
	 */
	private final static String decode(String t) {
		char[] s = t.toCharArray();
		int[] xx = {0x05, 0x2f, 0x18, 0x2d, 0x1f};
		for (int i = 0 ; i < s.length ; i++) {
			s[i] ^= xx[i % xx.length]; 
		}
		return new String(s);
	}
}
