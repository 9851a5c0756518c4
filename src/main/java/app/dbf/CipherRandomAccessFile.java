/*
 * Provides a RandomAccessFile whose public reads and writes go through a plaintext cache of whole
 * 8-byte blocks, so a TEA-style cipher keyed per block can sit beneath ordinary byte access.
 * fillBuffer loads the blocks covering a request and, once setKey has run, decrypts each one by
 * its absolute offset. Reads copy from that cache, while writes patch it and flushBuffer encrypts
 * a copy and writes the whole blocks back. Each public operation records the file pointer first
 * and seeks to start plus the byte count at the end, because loading and flushing leave the
 * underlying pointer on block edges. Integer helpers in both byte orders and a terminated-string
 * reader are built on the single-byte read and the block write.
 */
package app.dbf;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * RandomAccessFile that buffers data in 8-byte aligned blocks and, once a key is set,
 * decrypts blocks on read and encrypts them on write with {@link TeaCipher}.
 */
public class CipherRandomAccessFile extends RandomAccessFile {

    /**
     * Copies the first four entries, so the array must hold at least four ints and later changes
     * to it do not reach the cipher; from then on every block loaded or flushed passes through
     * TeaCipher.
     */
    public void setKey(int[] keyValues) {
        key = new int[4];
        key[0] = keyValues[0];
        key[1] = keyValues[1];
        key[2] = keyValues[2];
        key[3] = keyValues[3];
    }
    
    public String getFileName() {
        return this.fileName;
    }
    
    /**
     * Returns -1 without touching the cache once the pointer is at or past length(). Otherwise it
     * loads the block holding the byte and re-seeks one past the start, since fillBuffer leaves
     * the pointer on a block boundary; masking with 255 gives 0-255, so a 0xFF byte is not taken
     * for end of file.
     */
    public synchronized int read() throws IOException {
        long startFilePointer = getFilePointer();
        if (startFilePointer >= length())
            return -1;
        int bufferOffset = fillBuffer(1);
        seek(startFilePointer + 1);
        return buffer[bufferOffset] & 255;
    }

    public void write(int b) throws IOException {
        // A single byte takes the same block read-modify-write path as any other write, staged in
        // the shared scratch array.
        scratch[0] = (byte) b;
        write(scratch, 0, 1);
    }

    /**
     * Clamps len to the bytes left before length(), so a read near the end returns fewer bytes;
     * with len 0 it returns 0 even at end of file, and -1 only when bytes were asked for and none
     * remain.
     */
    public synchronized int read(byte b[], int off, int len) throws IOException {
        long startFilePointer = getFilePointer();
        long available = length() - startFilePointer;
        if (available <= 0 && len > 0)
            return -1;
        len = (int) Math.min(len, Math.max(available, 0));
        int bufferOffset = fillBuffer(len);
        System.arraycopy(buffer, bufferOffset, b, off, len);
        seek(startFilePointer + len);
        return len;
    }     

    public synchronized void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Read-modify-write: fillBuffer first loads and decrypts every block the range touches, so
     * neighbouring bytes in those blocks keep their values; then the new bytes overwrite the
     * plaintext and flushBuffer writes all covered blocks. Because whole blocks are written, a
     * write ending mid-block extends the file to the next multiple of 8, and the cache already
     * holds the new plaintext for later reads.
     */
    public synchronized void write(byte b[], int off, int len) throws IOException {
        long startFilePointer = getFilePointer();
        int bufferOffset = fillBuffer(len);
        System.arraycopy(b, off, buffer, bufferOffset, len);
        flushBuffer();
        // flushBuffer left the pointer at the end of the last block, so it is put back just after
        // the written bytes.
        this.seek(startFilePointer + len);
    }
    
    public synchronized int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Makes sure the aligned blocks covering the requested bytes are in the buffer
     * and returns the offset of the current file pointer within the buffer.
     */
    private final int fillBuffer(int numBytesRequested) throws IOException {
        // With AbstractTable.debugging set, the blocks are reloaded on every call and the cache
        // check below is skipped.
        if (AbstractTable.debugging) {
            long filePointer = getFilePointer();
            long blockStart = filePointer & 0x8ffffffffffffff8l;
            long blockEnd = (filePointer + numBytesRequested + 7) & 0x8ffffffffffffff8l;

            this.bufferStart = blockStart;
            seek(this.bufferStart);
            this.bufferLength = (int)(blockEnd - blockStart);
            if (this.bufferLength > this.buffer.length) {
                this.buffer = new byte[this.bufferLength];
                this.writeBuffer = new byte[this.bufferLength];
            }
            int bytesRead = super.read(this.buffer, 0, this.bufferLength);

            if (key != null) {
                int i = 0;
                while (i < bytesRead) {
                    TeaCipher.decrypt(bufferStart + i, key, buffer, i);
                    i += 8;
                }
            }

            return((int)(filePointer - this.bufferStart));
        } else {
            // The request is rounded out to block edges: at pointer 13 asking for 5 bytes,
            // blockStart is 13 & ~7 = 8 and blockEnd is (13+5+7) & ~7 = 24, so 16 bytes (two
            // blocks) are loaded and 13-8 = 5 is returned. Apart from the low three bits the mask
            // only clears bits 60-62, so smaller offsets are otherwise unchanged.
            long filePointer = getFilePointer();
            long blockStart = filePointer & 0x8ffffffffffffff8l;
            long blockEnd = (filePointer + numBytesRequested + 7) & 0x8ffffffffffffff8l;

            // requested blocks are already buffered
            if ((this.bufferStart <= blockStart) && (this.bufferStart + this.bufferLength >= blockEnd)) {
                // A hit needs the whole rounded range inside the cached one; the initial
                // bufferLength of 0 matches no range that spans a block, so the first real request
                // always reads.
                return((int)(filePointer - this.bufferStart));
            }

            this.bufferStart = blockStart;
            seek(this.bufferStart);
            this.bufferLength = (int)(blockEnd - blockStart);
            // The arrays grow to fit a larger request and never shrink; writeBuffer grows with
            // buffer because flushBuffer copies bufferLength bytes into it.
            if (this.bufferLength > this.buffer.length) {
                this.buffer = new byte[this.bufferLength];
                this.writeBuffer = new byte[this.bufferLength];
            }
            // super.read bypasses this class's read, so raw file bytes land in buffer; near the
            // end bytesRead can fall short of bufferLength, and at end of file it is -1, so the
            // loop below decrypts nothing.
            int bytesRead = super.read(this.buffer, 0, this.bufferLength);

            if (key != null) {
                // Each block is decrypted with its absolute file offset, bufferStart + i, which
                // must equal the offset flushBuffer encrypted it under.
                for(int i = 0; i < bytesRead; i += 8) {
                    TeaCipher.decrypt(bufferStart + i, key, buffer, i);
                }
            }

            return((int)(filePointer - this.bufferStart));
        }
    }

    /**
     * Writes the buffered blocks back to the file, encrypted when a key is set.
     */
    private final void flushBuffer() throws IOException {
        if (AbstractTable.debugging) {
            seek(bufferStart);
            System.arraycopy(buffer, 0, writeBuffer, 0, bufferLength);

            if (this.key != null) {
                for (int i = 0; i < bufferLength; i += 8) {
                    TeaCipher.encrypt(bufferStart + i, key, writeBuffer, i);
                }
            }

            super.write(writeBuffer, 0, bufferLength);
        } else {
            // Encrypting a copy in writeBuffer keeps buffer as plaintext for later cache hits; the
            // write starts at bufferStart, covers bufferLength bytes and leaves the pointer at the
            // end of the last block.
            seek(bufferStart);
            System.arraycopy(buffer, 0, writeBuffer, 0, bufferLength);

            if (this.key != null) {
                for (int i = 0; i < bufferLength; i += 8) {
                    TeaCipher.encrypt(bufferStart + i, key, writeBuffer, i);
                }
            }

            super.write(writeBuffer, 0, bufferLength);
        }
    }

    private final void dumpHex(byte[] buffer, int offset, int length) {
        if (AbstractTable.debugging) {
            do {
                System.out.print(padLeft(Integer.toHexString(buffer[offset] & 0xff), 2) + " ");
            } while (offset + 1 < offset + length);
        } else {
            // Prints the range as two-digit hex, 24 bytes to a line, with a shorter last line when
            // length is not a multiple of 24.
            for (int i = offset; i < offset + length; i += 24) {
                for (int z = i; z < (i + 24); z++) {
                    if (z < offset + length) {
                        System.out.print(padLeft(Integer.toHexString(buffer[z] & 0xff), 2) + " ");
                    }
                }
                
                System.out.println("");
             }
        }
    }

    private final String padLeft(String value, int length) {
        String returnValue = value;
        
        if (returnValue.length() < length) {
            returnValue = xorString("").substring(0, (length - returnValue.length())) + returnValue;
        }
        
        return(returnValue);
    }
    
    /**
     * The first byte read is the low byte, so 0x34 then 0x12 give 0x1234; the cast to short turns
     * values from 0x8000 up negative.
     */
    public short readLittleEndianShort() throws IOException {
        int b4 = read();
        int b3 = read();
        
        // read returns -1 at end of file, so the OR of the bytes is negative exactly when one of
        // the reads hit the end.
        if ((b3 | b4) < 0) {
            throw(new EOFException(xorString("")));
        }
        
        return((short)((b3 << 8) + b4));
    }
    
    /**
     * Low byte first, mirroring readLittleEndianShort; only the low 16 bits of value are kept.
     */
    public void writeLittleEndianShort(int value) throws IOException {
        scratch[0] = (byte) value;
        scratch[1] = (byte) (value >> 8);
        write(scratch, 0, 2);
    }
    
    /**
     * High byte first: 0x12 then 0x34 give 0x1234.
     */
    public short readBigEndianShort() throws IOException {
        int b3 = read();
        int b4 = read();
        
        if ((b3 | b4) < 0) {
            throw(new EOFException(xorString("")));
        }
        
        return((short)((b3 << 8) + b4));
    }
    
    /**
     * Same byte order as readLittleEndianShort but without the cast, so the result runs from 0 to
     * 65535.
     */
    public int readLittleEndianUnsignedShort() throws IOException {
        int b4 = read();
        int b3 = read();
        
        if ((b3 | b4) < 0) {
            throw(new EOFException(xorString("")));
        }
        
        return((b3 << 8) + b4);
    }
    
    /**
     * Bytes 0x78 0x56 0x34 0x12 give 0x12345678; a last byte above 0x7F makes the result negative
     * through the 24-bit shift.
     */
    public int readLittleEndianInt() throws IOException {
        int b4 = read();
        int b3 = read();
        int b2 = read();
        int b1 = read();
        
        if ((b1 | b2 | b3 | b4) < 0) {
            throw(new EOFException(xorString("")));
        }
        
        return((b1 << 24) + (b2 << 16) + (b3 << 8) + b4);
    }
    
    /**
     * Stages the four bytes low to high in scratch and writes them in one block operation.
     */
    public void writeLittleEndianInt(int value) throws IOException {
        scratch[0] = (byte) value;
        scratch[1] = (byte) (value >> 8);
        scratch[2] = (byte) (value >> 16);
        scratch[3] = (byte) (value >> 24);
        write(scratch, 0, 4);
    }
    
    /**
     * Most significant byte first: 0x12 0x34 0x56 0x78 give 0x12345678.
     */
    public int readBigEndianInt() throws IOException {
        int b1 = read();
        int b2 = read();
        int b3 = read();
        int b4 = read();
        
        if ((b1 | b2 | b3 | b4) < 0) {
            throw(new EOFException(xorString("")));
        }
        
        return((b1 << 24) + (b2 << 16) + (b3 << 8) + b4);
    }
    
    /**
     * Reads until end of file, a 0 byte or a 26 byte; the terminator is consumed but not returned,
     * and each byte becomes the char of the same value, 0-255.
     */
    public String readNullTerminatedString() throws IOException {
        StringBuffer buffer = new StringBuffer();
        int c;
        
        while(((c = read()) != -1) && (c != 26) && (c != 0)) {
            buffer.append((char) c);
        }
        
        return(buffer.toString());
    }
    
    /**
     * Opens the file with the given mode and keeps the name for getFileName; with no key yet, data
     * passes through unencrypted until setKey is called.
     */
    public CipherRandomAccessFile(String name, String mode) 
    	throws IOException {
        super(name, mode);
        
        this.fileName = name;
    }
    
    /**
     * XORs each char with one of five constants chosen by its index mod 5; since XOR undoes
     * itself, applying the method twice returns the input.
     */
    private static String xorString(String original) {
        char[] charArray = original.toCharArray();
        int arrayLength = charArray.length;
        
        for (int index = 0; index < arrayLength; index++) {
            switch(index % 5) {
                default: {
                    charArray[index] = (char)(charArray[index] ^ 44);
                    break;
                }

                case 0: {
                    charArray[index] = (char)(charArray[index] ^ 3);
                    break;
                }
                    
                case 1: {
                    charArray[index] = (char)(charArray[index] ^ 85);
                    break;
                }
                    
                case 2: {
                    charArray[index] = (char)(charArray[index] ^ 81);
                    break;
                }
                    
                case 3: {
                    charArray[index] = (char)(charArray[index] ^ 62);
                    break;
                }
            }
        }
        
        return(new String(charArray));
    }
    
    private String fileName;
    /**
     * Plaintext of the cached blocks: bufferLength bytes starting at file offset bufferStart, both
     * kept at multiples of 8 by the rounding in fillBuffer.
     */
    private byte[] buffer = new byte[bufferSize];
    /**
     * Holds the encrypted copy during a flush so buffer is never overwritten with ciphertext.
     */
    private byte writeBuffer[] = new byte[bufferSize];
    private long bufferStart = 0;
    private int bufferLength = 0;
    private int[] key = null;
    /**
     * Staging for write(int) and the little-endian writers.
     */
    private byte[] scratch = new byte[8];
    /**
     * Starting capacity of both arrays; a larger request replaces them with arrays of exactly the
     * needed size.
     */
    private static final int bufferSize = 4096;
}
