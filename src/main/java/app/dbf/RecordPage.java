/*
 * Holds one fixed-size page of records read from or written to a CipherRandomAccessFile at a given
 * offset. The buffer holds a 2-byte count, then a table of 2-byte slots giving each record's byte
 * position in the buffer, then record areas of two ints followed by recordLength bytes of text,
 * all little-endian. reload re-reads the whole page, and the link is the int at the position
 * stored in slot number count. The accessors read straight from the buffer, and save writes it
 * back unchanged.
 */
package app.dbf;

import java.io.IOException;

/**
 * A RecordPage is a page of records, loaded from a file.
 * 
 */
class RecordPage {

	private int count;

	private CipherRandomAccessFile file;

	private int recordLength;


	private int capacity;

	private int link;

	private int offset;

	private int debugLevel = 0;

	private byte[] buffer;

	private int bufferSize;


	private final synchronized void readPage(CipherRandomAccessFile file_, int offset_, int capacity_, int recordLength_) throws IOException {

		file.seek(offset_);
		file.read(buffer, 0, bufferSize);
		count = readShort(buffer, 0);

		if (debugLevel > 2)
			System.err.println(decode("") + offset_ + decode("")
					+ count + decode("") + capacity_);
		if (count > capacity_)
			throw new IOException(decode("") + count
					+ decode("") + capacity_);

		link = readInt(buffer, readSlot(count));

	}

	/**
	 * Replaces count and link with the file's contents; a stored count above capacity throws
	 * before the link is read.
	 */
	public synchronized void reload() throws IOException {

		file.seek(offset);
		file.read(buffer, 0, bufferSize);
		count = readShort(buffer, 0);

		if (debugLevel > 2)
			System.err.println(decode("") + offset
					+ decode("") + count + decode("") + capacity);
		if (count > capacity)
			throw new IOException(decode("") + count
					+ decode("") + capacity);

		link = readInt(buffer, readSlot(count));

	}

	/**
	 * The slot table starts at byte 2, so slot 0 is at byte 2 and slot 3 is at byte 8.
	 */
	private final short readSlot(int slot) {

		return readShort(buffer, (slot + 1) * 2);

	}

	/**
	 * The result is a signed short, so a stored value above 32767 comes back negative.
	 */
	private final short readShort(byte[] buffer, int offset) {

		return (short) ((buffer[offset + 1] & 0xFF) << 8 | buffer[offset] & 0xFF);

	}

	/**
	 * Little-endian: bytes 01 00 00 00 give 1.
	 */
	public int readInt(byte[] buffer, int offset) {

		return (buffer[offset + 3] & 0xFF) << 24 | //
				(buffer[offset + 2] & 0xFF) << 16 | //
				(buffer[offset + 1] & 0xFF) << 8 | //
				buffer[offset] & 0xFF;

	}

	/**
	 * Low byte first, matching readShort.
	 */
	private final void writeShort(byte[] buffer, int offset, int value) {

		buffer[offset++] = (byte) value;
		buffer[offset] = (byte) (value >> 8);

	}

	public void writeInt(byte[] buffer, int offset, int value) {

		buffer[offset++] = (byte) value;
		buffer[offset++] = (byte) (value >> 8);
		buffer[offset++] = (byte) (value >> 16);
		buffer[offset++] = (byte) (value >> 24);

	}

	/**
	 * Return the number of records in this page.
	 */
	public int getCount() {

		return count;

	}

	/**
	 * Return the value of a record, expressed as an int. (The first four bytes
	 * in the payload.) Throws IllegalArgumentException if the record is invalid.
	 */
	public int getValue(int rec) {

		if (rec < 0 || rec >= count)
			throw new IllegalArgumentException(decode("") + rec
					+ decode("") + (count - 1));

		return readInt(buffer, readSlot(rec));

	}

	/**
	 * Return the second int of a record.
	 */
	public int getExtra(int rec) {

		if (rec < 0 || rec >= count)
			throw new IllegalArgumentException(decode("") + rec
					+ decode("") + (count - 1));

		return readInt(buffer, readSlot(rec) + 4);

	}

	/**
	 * Return the string stored after the two ints of a record.
	 */
	public String getString(int rec) {

		if (rec < 0 || rec >= count)
			throw new IllegalArgumentException(decode("") + rec
					+ decode("") + (count - 1));

		// Reads recordLength bytes starting 8 past the slot's position, decoded with the default
		// charset and not trimmed.
		return new String(buffer, readSlot(rec) + 8, recordLength);

	}

	/**
	 * Return the link page.
	 */
	public int getLink() {

		return link;

	}

	/**
	 * Return the offset of this page in the file.
	 */
	public int getOffset() {

		return offset;

	}

	/**
	 * Write this page to the file.
	 */
	public void save() throws IOException {

		// Writes the entire buffer, unused slots and record areas included.
		file.seek(offset);
		file.write(buffer);

	}

	/**
	 * Lists each record's slot position, value, extra and trimmed string, then the link.
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer(decode(""));
		buffer.append(decode(""));
		buffer.append(offset);
        buffer.append(decode(""));
		buffer.append(count);
		buffer.append('/');
		buffer.append(capacity);

		for (int i = 0; i < count; i++) {

			buffer.append(decode("") + i + decode(""));
			buffer.append(readSlot(i) + "" + getValue(i)
					+ "" + getExtra(i)
					+ "" + getString(i).trim());
			buffer.append("");

		}

		buffer.append(decode(""));
		buffer.append(link);

		buffer.append("");

		return buffer.toString();

	} //toString

	public RecordPage(CipherRandomAccessFile file_, int offset_, int capacity_, int recordLength_) throws IOException {

		recordLength = recordLength_;
		file = file_;
		offset = offset_;
		capacity = capacity_;

		// Counts the count field, capacity + 1 slots, capacity + 1 record areas and 4 more bytes:
		// capacity 4 and recordLength 10 give 2 + 10 + 90 + 4 = 106.
		bufferSize = 2 + 2 * (capacity + 1) + (8 + recordLength) * (capacity + 1) + 4;
		buffer = new byte[bufferSize];
		count = 0;
		link = 0;
		writeShort(buffer, count, 0);
		writeInt(buffer, readSlot(count), link);

	}

	/**
	 * XORs each character with one of five keys cycling by position; applying it twice restores
	 * the input.
	 */
	private static String decode(String encoded) {
		char[] chars;
		int length = (chars = encoded.toCharArray()).length;
		for (int pos = 0; pos < length; ++pos) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 4;
					break;
			}
			chars[pos] ^= key;
		}
		return new String(chars);
	}

} // RecordPage
