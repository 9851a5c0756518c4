/*
 * Base class for a table of fixed-length records kept in a DbfTable file, with named indexes that
 * are opened only when first needed. The constructor opens or creates the data file according to
 * the mode, then sizes one shared row buffer to the record length. readRecord fills that buffer
 * and passes it to the subclass's unpack. writeRecord builds a fresh buffer for the subclass's
 * packRecord to fill. The protected field helpers locate each field by its FieldSpec offset and
 * length. openColumn returns a cached Matcher or wraps an index in a TreeMatcher, and cacheColumn
 * hands matchers back for reuse.
 */
package app.dbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractTable {

  public static final int MODE_PLAIN = 1;

  public static final int MODE_CHECKED = 2;

  /**
   * MODE_SCHEMA makes the constructor create a new file from getFieldSpecs. MODE_CHECKED opens the
   * file with the flag true, and every other value, MODE_PLAIN included, opens it with false.
   */
  public static final int MODE_SCHEMA = 3;

  private static final String EMPTY = "";

  private Vector cache;

  /**
   * Holds the LazyIndex entries added by addIndex; openColumn looks them up by name and close
   * closes each one.
   */
  private Vector indexes;

  /**
   * Receives the raw record from readRecord; readRecord sets options.deleted only after this
   * returns, so any value unpack puts there is overwritten.
   */
  protected abstract void unpack(byte[] data, Options options);

  protected DbfTable dataFile;

  /**
   * Passed to the DbfTable and to each LazyIndex when it is opened.
   */
  private int[] cipherKey;

  private String path;

  /**
   * One buffer is reused by every readRecord call, which is why readRecord is synchronized.
   */
  private byte[] rowBuffer;

  /**
   * Matchers handed back through cacheColumn, at most three at a time, ready for openColumn to
   * hand out again.
   */
  private Vector columns;

  /**
   * Default packing always throws, so writeRecord and appendRecord fail unless a subclass
   * overrides this.
   */
  protected void packRecord(byte[] data, Options options) throws IOException {

    throw new IOException(decode(""));

  } //packRecord

  /**
   * The data file is closed first; if that throws, the indexes stay open.
   */
  public void close() throws IOException {

    dataFile.close();

    for (Enumeration e = indexes.elements(); e.hasMoreElements();) {

      ((LazyIndex) e.nextElement()).close();

    }

  }

  public String getPath() {

    return path;

  }

  /**
   * Resolves indexFile against the table's directory. With separator "/" and path "data/t.dbf", it
   * becomes "data/" + indexFile; a path with no separator leaves indexFile as given. The file is
   * not opened here.
   */
  protected void addIndex(String indexFile, String indexName, KeySource keySource) throws IOException {

    String fileNameSeparator = System.getProperty("file.separator");

    int index = path.lastIndexOf(fileNameSeparator);
    String newPath = index == -1 ? indexFile
            : path.substring(0, index + 1) + indexFile;

    indexes.addElement(new LazyIndex(newPath, indexName, keySource));

  }

  /**
   * A cached matcher with the same name is removed from the cache before it is returned, so one
   * instance is never handed out twice. Otherwise the named index is opened, which does nothing if
   * it is already open, and wrapped in a new TreeMatcher. An unknown name throws
   * IllegalArgumentException.
   */
  public synchronized Matcher openColumn(String key) throws IOException {

    for (int i = 0; i < columns.size(); i++) {

      Matcher column = (Matcher) columns.elementAt(i);
      if (column.getName().equals(key)) {

        columns.removeElementAt(i);
        return column;

      }

    }

    for (Enumeration e = indexes.elements(); e.hasMoreElements();) {

      LazyIndex lazyIndex;

        lazyIndex = (LazyIndex) e.nextElement();
        if (lazyIndex.name.equals(key)) {
            lazyIndex.open(cipherKey);
            return new TreeMatcher(this, lazyIndex.getIndex(), lazyIndex.keySource, key);
        }

    }

    throw new IllegalArgumentException(decode("") + key);

  } //openColumn

  /**
   * Matchers belonging to another table are rejected; once three are cached, further ones are
   * simply dropped.
   */
  public synchronized void cacheColumn(Matcher column) {

    if (column.getStore() != this)
      throw new IllegalArgumentException(decode(""));

    // If more than 2 quick columns are open, we don't use this one.

    if (columns.size() < 3)
      columns.addElement(column);

  } //cacheColumn

  /**
   * The rightmost size characters are kept when the number is too long: zeroPad(42, 5) gives
   * "00042", and zeroPad(12345, 3) gives "345".
   */
  public static String zeroPad(int n, int size) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(n);

	    if (buffer.length() > size) {
      return buffer.toString().substring(buffer.length() - size);
    }

	    while (buffer.length() < size) {
      buffer.insert(0, '0');
    }

    return buffer.toString();

  } //zeroPad

  /**
   * Truncates or pads with spaces taken from a fixed literal, so the padding can be no longer than
   * that literal: fixLength("ab", 4) gives "ab  ".
   */
  public static String fixLength(String string, int size) {

    if (string.length() == size) {
      return string;
    }
    else if (string.length() > size) {
      return string.substring(0, size);
    }
    else {
		        return string + "                                                  ".substring(0, size - string.length());
    }

  } //fixLength

  public int getRecordCount() {

    return dataFile.getRecordCount();

  } //getRecordCount

  public int getRecordLength() {

    return dataFile.getRecordLength();

  } //getRecordLength

  /**
   * Returns false and leaves options untouched when the data file reports no record. A first byte
   * of '*' marks the record as deleted.
   */
  public synchronized boolean readRecord(Options options, int recordNum) throws IOException {
    if (dataFile.readRecord(rowBuffer, recordNum)) {

      unpack(rowBuffer, options);

	      if (rowBuffer[0] == '*') {
        options.deleted = true;
      }
      else {
        options.deleted = false;
      }

      return true;

    }

    return false;

  } //readRecord

  public synchronized void writeRecord(Options options, int recordNum) throws IOException {

    // A fresh zero-filled buffer gets a space in byte 0, which readRecord treats as not deleted;
    // packRecord fills the rest.
    byte[] data = new byte[dataFile.getRecordLength()];
    data[0] = ' ';
    packRecord(data, options);
    dataFile.writeRecord(data, recordNum);

  } //writeRecord

  public synchronized void appendRecord(Options options) throws IOException {

    // The new record goes at one past the current record count.
    writeRecord(options, dataFile.getRecordCount() + 1);

  } //appendRecord

  /**
   * Accepts only numeric or 'D' fields and returns just the integer part: "  -12.50" gives -12,
   * and an all-blank field gives 0.
   */
  protected int parseNumber(byte[] data, int index) {

    int start;

    FieldSpec field = dataFile.getField(index);

    if (field.type == FieldSpec.TYPE_NUMERIC || field.type == 'D')
      start = field.offset;
    else
      throw new IllegalArgumentException(decode(""));

    int value = 0;

    // Leading blanks are skipped; a minus sign, then the digits up to a decimal point or blank are read.
    int inx = start;
    while (inx < start + field.length && data[inx] == ' ')
      inx++;

    boolean negative = inx < start + field.length && data[inx] == '-';
    if (negative)
      inx++;

    // Digits accumulate in int arithmetic, so a value too long for an int wraps around without any
    // error.
    while (inx < start + field.length && data[inx] >= '0' && data[inx] <= '9')
      value = value * 10 + data[inx++] - '0';

    return negative ? -value : value;

  } //parseNumber

  protected void putNumber(byte[] data, int index, int value) {

    FieldSpec field = dataFile.getField(index);

    if (field.type != FieldSpec.TYPE_NUMERIC && field.type != 'D')
      throw new IllegalArgumentException(decode(""));

    // Longer values keep their rightmost characters: 12345 in a field of length 3 is stored as
    // "345".
    putRightJustified(String.valueOf(value), data, field.offset, field.length);

  } //putNumber

  protected String getString(byte[] data, int index) {

    // For a memo field, the raw field bytes form the key passed to getMemo, and a read failure
    // yields "". Other types have trailing blanks trimmed, so an all-blank field gives "".
    FieldSpec field = dataFile.getField(index);
    switch (field.type) {

      case FieldSpec.TYPE_MEMO:
        String key = new String(data, field.offset, field.length);

        try {
          return dataFile.getMemo(key);
        }
        catch (IOException e) {
          return "";
        }

      default:
        int i = field.offset + field.length - 1;
        while (i >= field.offset && data[i] == ' ')
          i--;
        return new String(data, field.offset, i - field.offset + 1);

    } //switch

  } //getString

  protected void putValue(byte[] data, int index, String string) {

    FieldSpec field = dataFile.getField(index);

    // A non-empty memo is appended, and its returned key is written left-justified. An empty
    // string blanks the field without touching the memo store.
    switch (field.type) {

      case FieldSpec.TYPE_MEMO:

	        if (string.length() > 0) {

          try {

            int key = dataFile.appendMemo(string);
            putLeftJustified(String.valueOf(key), data, field.offset, field.length);

          }
          catch (IOException e) {
            // the field is left unchanged
          }
        }
        else
			          putLeftJustified("", data, field.offset, field.length);

	        break;

      default:
        putLeftJustified(string, data, field.offset, field.length);
    } //switch

  } //putValue

  protected boolean getLogical(byte[] data, int index) {

    FieldSpec field = dataFile.getField(index);
    if (field.type != 'L')
      throw new IllegalArgumentException(decode(""));

    // Only 'T' reads as true; 'F', a blank or any other byte reads as false.
    if (data[field.offset] == 'T')
      return true;
    else
      return false;

  } //getLogical

  protected void putLogical(byte[] data, int index, boolean truth) {

    FieldSpec field = dataFile.getField(index);
    if (field.type != 'L')
      throw new IllegalArgumentException(decode(""));

	      if (truth)
      data[field.offset] = 'T';
	      else
      data[field.offset] = 'F';

  } //putLogical

  protected void putRightJustified(String string, byte[] data, int offset, int size) {

    // Bytes use the platform default charset, so the field size limits the byte count, not the
    // character count. An overlong value keeps its rightmost size bytes.
    byte[] bytes = string.getBytes();

    int space = 0;

	    if (bytes.length >= size) {
      System.arraycopy(bytes, bytes.length - size, data, offset, size);
        return;
    }

	    while (space < size - bytes.length) {
      data[offset++] = ' ';
      space++;
    }

      System.arraycopy(bytes, 0, data, offset, bytes.length);

  } //putRightJustified

  /**
   * An overlong value keeps its leftmost size bytes; a shorter one is padded on the right with
   * spaces.
   */
  protected void putLeftJustified(String string, byte[] data, int offset, int size) {

    byte[] bytes = string.getBytes();
        
	    if (bytes.length >= size) {
      System.arraycopy(bytes, 0, data, offset, size);
        return;
    }
    System.arraycopy(bytes, 0, data, offset, bytes.length);

	    for (int inx = bytes.length; inx < size; inx++)
      data[offset + inx] = ' ';

  } //putLeftJustified

  /**
   * Returning null makes MODE_SCHEMA construction throw unless a subclass overrides this. It runs
   * inside the superclass constructor, so an override cannot rely on the subclass's own instance
   * fields being initialized yet.
   */
  protected FieldSpec[] getFieldSpecs() {

    return null;

  } //getFieldSpecs

  /**
   * Writes nrec as a little-endian short at byte 12 of the underlying file, bypassing DbfTable's
   * own record handling.
   */
  public void setRecordCount(int nrec) throws IOException {

    dataFile.file.seek(12L);
    dataFile.file.writeLittleEndianShort(nrec);

  } //setRecordCount

  public AbstractTable(String path_, int[] cipherKey_) throws IOException {

    this(path_, cipherKey_, MODE_PLAIN);

  } //constructor

  /**
   * The data file must be opened or created before rowBuffer is sized from its record length.
   */
  public AbstractTable(String path_, int[] cipherKey_, int mode) throws IOException {
		cache = new Vector();
		indexes = new Vector();

	    cipherKey = cipherKey_;
		path = path_;

		dataFile = new DbfTable(cipherKey);

	    switch (mode) {
			case MODE_SCHEMA:
				FieldSpec[] specs = getFieldSpecs();

				if (specs == null)
					throw new IOException(decode("")
							+ path_);

				dataFile.create(path_, specs);
				break;

		    default:
				if (mode == MODE_CHECKED) {
					dataFile.open(path_, true);
		        }
		        else {
					dataFile.open(path_, false);
		        }
	    } //switch

	    rowBuffer = new byte[dataFile.getRecordLength()];
		columns = new Vector();

  } //AbstractTable

  static boolean debugging;

  /**
   * XORs each character with one of five keys, chosen by position mod 5; applying it twice returns
   * the input.
   */
  private static String decode(String encoded) {
    char[] chars;
    int length = (chars = encoded.toCharArray()).length;
    for (int pos = 0; pos < length; ++pos) {
      int key;
      switch (pos % 5) {
        case 0:
          key = 4;
          break;
        case 1:
          key = 19;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 35;
          break;
      }
      chars[pos] ^= key;
    }
    return new String(chars);
  }

} //AbstractTable
