/*
 * Describes one column of a record: its name, its type code, its byte offset and length within the
 * record, and its decimal count. No constructor sets offset, so it stays 0 until assigned.
 */
package app.dbf;

public class FieldSpec {

  public static final char TYPE_CHAR = 'C';

  public static final char TYPE_NUMERIC = 'N';

  public static final char TYPE_MEMO = 'M';

  public String name;

    
  public char type;

  public int offset;

  public int length;

  public byte decimals;

  public FieldSpec() {

  }

  public FieldSpec(String name, char type, int length, int decimals) {

    this.name = name;
    this.type = type;

    this.length = length;
    this.decimals = (byte) decimals;

  } //FieldSpec

  public FieldSpec(String name, char type, int length) {

    this.name = name;
    this.type = type;

    this.length = length;
    this.decimals = 0;

  } //FieldSpec

}
