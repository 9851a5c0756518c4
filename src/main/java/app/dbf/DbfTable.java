/*
 * Reads and writes tables in the .dbf layout: a file holding a fixed header, 32-byte field
 * descriptors and fixed-length records, plus an optional memo file. When a cipher key was given
 * and the encrypted variant (.edb, .edt, .efp) exists, that file is opened and keyed instead. open
 * reads the header first, because the type byte stored there decides whether openFpt or openDbt
 * attaches a memo file. create writes a fresh header instead, plus an .fpt memo file when any
 * field is a memo. Record methods derive byte offsets from headerLength and recordLength, and each
 * change to the record count is written back at recordCountOffset.
 */
package app.dbf;

import java.io.File;
import java.io.IOException;

public class DbfTable
{
    /**
     * Base path without extension, as passed to open or create.
     */
    String fileName=null;
    int fileType;
    /**
     * Raw header bytes 1 to 3, read as signed bytes without conversion.
     */
    byte updateYear,updateMonth,updateDay;
    int recordCount,headerLength,recordLength;
    /**
     * fieldCount comes from headerLength. deletedCount comes from the two header bytes after the
     * record length, which create writes as zero.
     */
    int fieldCount,deletedCount;
    /**
     * Slot 0 holds the one-byte deletion flag that starts each record, so real fields sit at
     * indexes 1 to fieldCount.
     */
    FieldSpec[] fields;
    CipherRandomAccessFile file=null,memoFile=null;
    /**
     * memoNext is the next free memo block as read from the memo header; blockSize converts block
     * numbers to byte offsets.
     */
    int memoNext,blockSize;
    /**
     * Set only by the keyed constructor; when null, the encrypted file variants are never tried.
     */
    int[] cipherKey=null;
    /**
     * File position of the 4-byte little-endian record count, kept so every count change can be
     * rewritten in place.
     */
    long recordCountOffset;

    protected void finalize() throws Throwable
    {
        close();
        super.finalize();
    }

    public synchronized void open(String name) throws IOException
    {
        open(name,false);
    }

    /**
     * The header must be read before the memo file, because fileType picks the memo format; types
     * other than 131 and 245 leave memoFile null.
     */
    public synchronized void open(String name,boolean writable) throws IOException
    {
        fileName=name;
        readHeader(name,writable);
        switch(fileType)
        {
        case 131:
            openFpt(name,writable);
            break;
        case 245:
            openDbt(name,writable);
            break;
        }

    }

    /**
     * The memo file is closed first, and only if one was opened.
     */
    public synchronized void close() throws IOException
    {
        if (memoFile!=null) memoFile.close();
        file.close();
    }

    /**
     * Opens the memo file for type 245: a big-endian next-block int, two skipped bytes, then the
     * block size as an unsigned short.
     */
    private final void openDbt(String name, boolean writable) throws IOException
    {
        File f;
        String fn;
        String fileMode=(writable?decode(""):"r");
        fn=name+".edt";
        f=new File(fn);
        // setKey is called before any read so that the header values come from the keyed stream.
        if (cipherKey!=null && f.exists())
        {
            memoFile=new CipherRandomAccessFile(fn,fileMode);
            memoFile.setKey(cipherKey);
            memoNext=memoFile.readInt();
            memoFile.skipBytes(2);
            blockSize=memoFile.readUnsignedShort();
            return;
        }
        fn=name+".dbt";
        f=new File(fn);
        if (!f.exists()) throw new IOException(decode("")+fn);
        memoFile=new CipherRandomAccessFile(fn,fileMode);
        memoNext=memoFile.readInt();
        memoFile.skipBytes(2);
        blockSize=memoFile.readUnsignedShort();
    }

    /**
     * Opens the memo file for type 131, whose first four bytes are a little-endian next-block
     * number and whose block size is fixed at 512.
     */
    private final void openFpt(String name, boolean writable) throws IOException
    {
        File f;
        String fn;
        String fileMode=(writable?decode(""):"r");
        fn=name+".efp";
        f=new File(fn);
        if (cipherKey!=null && f.exists())
        {
            memoFile=new CipherRandomAccessFile(fn,fileMode);
            memoFile.setKey(cipherKey);
            memoNext=memoFile.readLittleEndianInt();
            this.blockSize=512;
            return;
        }
        fn=name+".fpt";
        f=new File(fn);
        if (!f.exists()) throw new IOException(decode("")+fn);
        memoFile=new CipherRandomAccessFile(fn,fileMode);
        memoNext=memoFile.readLittleEndianInt();
        this.blockSize=512;
    }

    /**
     * Parses the fixed header and every field descriptor. It also leaves file open for all later
     * record and count access.
     */
    private final void readHeader(String name, boolean writable) throws IOException
    {
        byte[] bName=new byte[11];
        File f;
        String fn;
        String fileMode=(writable?decode(""):"r");
        fn=name+".edb";
        f=new File(fn);
        if (cipherKey!=null && f.exists())
        {
            file=new CipherRandomAccessFile(fn,fileMode);
            file.setKey(cipherKey);
        }
        else
        {
            fn=name+".dbf";
            f=new File(fn);
            if (!f.exists()) throw new IOException(decode("")+fn);
            file=new CipherRandomAccessFile(fn,fileMode);
        }
        fileType=file.readUnsignedByte();
        updateYear=(byte)file.read();
        updateMonth=(byte)file.read();
        updateDay=(byte)file.read();
        // Remembered so that appendBlankRecord and writeRecord can rewrite the count later without
        // recomputing its position.
        recordCountOffset=file.getFilePointer();
        recordCount=file.readLittleEndianInt();
        headerLength=file.readLittleEndianUnsignedShort();
        recordLength=file.readLittleEndianUnsignedShort();
        // The header is 32 bytes plus 32 per field plus a terminator; for example headerLength 98
        // gives (98-33)/32 = 2 fields.
        fieldCount=(headerLength-33)/32;
        deletedCount=file.readLittleEndianUnsignedShort();
        file.seek(32);
        fields=new FieldSpec[fieldCount+1];
        fields[0]=new FieldSpec(decode(""),FieldSpec.TYPE_CHAR,1);
        // Offsets start at 1 to skip the deletion flag; with field lengths 10 and 8 the offsets
        // become 1 and 11.
        int fieldOffset=1;
        for(int i=1;i<=fieldCount;i++)
        {
            fields[i]=new FieldSpec();
            file.read(bName);
            fields[i].name=new String(bName).trim();
            fields[i].type=(char)file.read();
            // Each descriptor reads 11 name bytes, a type byte, skips 4, then length and decimals,
            // and skips 14, which totals 32 bytes.
            file.skipBytes(4);
            fields[i].offset=fieldOffset;
            fields[i].length=file.read();
            fieldOffset+=fields[i].length;
            fields[i].decimals=(byte)file.read();
            file.skipBytes(14);
        }
    }

    private final synchronized String readString(int length) throws IOException
    {
        byte[] buf=new byte[length];
        file.read(buf);
        StringBuffer b=new StringBuffer(length);
        for(int i=0;i<length;i++) b.append(buf[i]);
        return b.toString();
    }

    /**
     * Decodes the bytes with the platform default charset and drops surrounding blanks and control
     * characters.
     */
    private final synchronized String readTrimmedString(int length) throws IOException
    {
        byte[] buf=new byte[length];
        file.read(buf);
        return new String(buf).trim();
    }

    /**
     * Converts a memo field's text to a block number; text that does not parse, and any number 0
     * or below, yields an empty string without touching the memo file.
     */
    public synchronized String getMemo(String address) throws IOException
    {
        int record=0;
        try
        {
            record=Integer.parseInt(address.trim());
        }
        catch (NumberFormatException e)
        {
        }
        if (record<=0)
        {
            return "";
        }
        switch(fileType)
        {
        case 131:
            memoFile.seek(blockSize*record);
            return memoFile.readNullTerminatedString();
        // A type 245 block starts with an int that is skipped and an int length. The length is
        // checked against the bytes left in the file before the buffer is allocated.
        case 245:
            memoFile.seek(blockSize*record);
            memoFile.readInt();
            int memoLength=memoFile.readInt();
            if (memoLength<0 || memoLength>memoFile.length()-memoFile.getFilePointer())
            {
                throw new IOException("Memo length out of range: "+memoLength);
            }
            byte[] buf=new byte[memoLength];
            memoFile.read(buf);
            return new String(buf);
        }
        return decode("");
    }

    /**
     * Writes text at the block named in the memo header, then moves that pointer past the blocks
     * used and returns the starting block for the caller to store in the record.
     */
    public int appendMemo(String text) throws IOException
    {
        if (memoFile==null) throw new IllegalArgumentException(decode(""));
        memoFile.seek(0);
        // The next-block number is read at offset 0: big-endian for type 245 and little-endian
        // otherwise, matching openDbt and openFpt.
        int next=(fileType==245?memoFile.readInt():memoFile.readLittleEndianInt());
        memoFile.seek((long)blockSize*(long)next);
        byte[] data=text.getBytes();
        int header=(fileType==245?8:0);
        // The size is rounded up to whole blocks, counting the 8-byte header for type 245 and the
        // two end bytes. For example, 1000 data bytes with a 512-byte block give
        // (8+1000+2+511)/512 = 2 blocks.
        int size=(header+data.length+2+blockSize-1)/blockSize;
        if (fileType==245)
        {
            memoFile.writeInt(1);
            memoFile.writeInt(data.length);
        }
        memoFile.write(data);
        memoFile.write(0x1a);
        memoFile.write(0x1a);
        memoFile.seek(0);
        if (fileType==245) memoFile.writeInt(next+size);
        else memoFile.writeLittleEndianInt(next+size);
        return next;
    }

    public int getRecordCount()
    {
        return recordCount;
    }

    public int getActiveCount()
    {
        return recordCount-deletedCount;
    }

    /**
     * Writes a record of recordLength spaces followed by a 0x0d byte after the last record, then
     * increments the count and stores it in the header.
     */
    public void appendBlankRecord() throws IOException
    {
        file.seek(headerLength+recordCount*recordLength);
        byte[] buffer=new byte[recordLength+1];
        for(int i=0;i<buffer.length-1;i++)
        {
            buffer[i]=0x20;
        }
        buffer[buffer.length-1]=0xd;
        file.write(buffer);
        recordCount++;
        file.seek(recordCountOffset);
        file.writeLittleEndianInt(recordCount);
    }

    public int getRecordLength()
    {
        return recordLength;
    }

    /**
     * Record numbers are 1-based, and numbers outside 1..recordCount return false without reading.
     * The buffer should be recordLength bytes, because success means exactly that many bytes were
     * read.
     */
    public boolean readRecord(byte[] buffer,int recno) throws IOException
    {
        if (recno<1 || recno>getRecordCount()) return false;
        // For example, headerLength 98, recordLength 21 and recno 3 give an offset of 98+2*21 =
        // 140.
        int offset=headerLength+(recno-1)*recordLength;
        file.seek(offset);
        return file.read(buffer)==recordLength;
    }

    /**
     * The index is 0-based over the real fields and shifted by one to skip the deletion-flag
     * entry.
     */
    public FieldSpec getField(int index)
    {
        if (index<0 || index>=fieldCount) throw new IllegalArgumentException(decode(""));
        return fields[index+1];
    }

    /**
     * Characters below space and from 128 up become their decimal code in angle brackets, so a tab
     * becomes "<9>" and 'é' becomes "<233>"; others are copied unchanged.
     */
    public static String escapeString(String in)
    {
        StringBuffer result=new StringBuffer();
        for(int i=0;i<in.length();i++)
        {
            char c=in.charAt(i);
            if (c<' ')
            {
                result.append('<');
                result.append(String.valueOf((int)in.charAt(i)));
                result.append('>');
            }
            else if (c>=128)
            {
                result.append('<');
                result.append(String.valueOf((int)in.charAt(i)));
                result.append('>');
            }
            else
            {
                result.append(in.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Builds a new empty table file and sets this object up for writing to it, with no need to
     * call open afterwards.
     */
    public void create(String name,FieldSpec[] specs) throws IOException
    {
        file=new CipherRandomAccessFile(name+".dbf","rw");
        fileType=3;
        fieldCount=specs.length;
        fields=new FieldSpec[fieldCount+1];
        fields[0]=new FieldSpec(decode(""),FieldSpec.TYPE_CHAR,1);
        // The references are copied, not the objects, so the offsets set on specs below are also
        // visible through fields.
        System.arraycopy(specs,0,fields,1,specs.length);
        boolean memoUsed=false;
        for(int i=0;i<specs.length;i++)
        {
            if (specs[i].type==FieldSpec.TYPE_MEMO)
            {
                memoUsed=true;
                break;
            }
        }
        recordLength=1;
        fileName=name;
        for(int i=0;i<specs.length;i++)
        {
            specs[i].offset=recordLength;
            recordLength+=specs[i].length&0xff;
            // Setting bit 128 gives type 131 for tables with memos, which makes a later open take
            // the openFpt path; repeating it on each pass has no further effect.
            if (memoUsed) fileType|=128;
        }
        // 32 header bytes, 32 per field and 2 trailing bytes; readHeader's (headerLength-33)/32
        // gives back fieldCount.
        headerLength=32+2+fieldCount*32;
        file.write((byte)fileType); //version
        file.write(0); //last-update-year
        file.write(0); //last-update-month
        file.write(0); //last-update-day
        recordCountOffset=file.getFilePointer();
        file.writeLittleEndianInt(0); //record-count
        file.writeLittleEndianShort(headerLength); //header-length
        file.writeLittleEndianShort(recordLength); //record-length
        file.writeLittleEndianShort(0); //padding
        file.write(0); //transaction-flag
        file.write(0); //encryption-flag
        file.writeLittleEndianInt(0); //free-record-thread
        file.writeLittleEndianInt(0); //reserved
        file.writeLittleEndianInt(0); //reserved
        file.write(0); //mdx-production-flag
        file.write(0); //language-id
        file.writeLittleEndianShort(0); //reserved
        for(int i=0;i<specs.length;i++)
        {
            file.write(padBytes(specs[i].name.toUpperCase(),10,(byte)0)); //field-name
            file.write(0); //reserved
            file.write(specs[i].type); //field-type
            file.writeLittleEndianInt(0);
            file.write(specs[i].length); //field-length
            file.write(specs[i].decimals); //decimal-places
            file.write(new byte[14]); //work-area-id,padding,mdx-flag
        }
        // The terminator byte and one extra zero account for the 2 bytes added in headerLength.
        file.write(0x0d);
        file.write(0);
        if (!memoUsed) return;
        // The memo header starts with next block 1, so the first appended memo starts after block
        // 0, which holds the header.
        memoFile=new CipherRandomAccessFile(name+".fpt","rw");
        memoNext=1;
        memoFile.writeLittleEndianInt(memoNext);
        this.blockSize=512;
    }

    /**
     * Truncates or pads with padChar to exactly count bytes; for example "NAME" with count 10
     * gives 4 name bytes and 6 pad bytes.
     */
    private final byte[] padBytes(String instr,int count,byte padChar)
    {
        byte[] inBuf=instr.getBytes();
        byte[] outBuf=new byte[count];
        int pos;
        if (count>inBuf.length)
        {
            System.arraycopy(inBuf,0,outBuf,0,inBuf.length);
            pos=inBuf.length;
        }
        else
        {
            System.arraycopy(inBuf,0,outBuf,0,count);
            return outBuf;
        }
        while(pos<count)
        {
            outBuf[pos++]=padChar;
        }
        return outBuf;
    }

    /**
     * If recno is past the current count, the header count is raised to recno first, so records in
     * between are counted but not written here.
     */
    public void writeRecord(byte[] buffer,int recno) throws IOException
    {
        if (recno>recordCount)
        {
            file.seek(recordCountOffset);
            recordCount=recno;
            file.writeLittleEndianInt(recordCount);
        }
        int offset=headerLength+(recno-1)*recordLength;
        file.seek(offset);
        file.write(buffer);
    }

    /**
     * Writes to the slot right after the last record, which raises the count by one through
     * writeRecord.
     */
    public void appendRecord(byte[] buffer) throws IOException
    {
        writeRecord(buffer,recordCount+1);
    }

    public DbfTable()
    {
    }

    /**
     * The key array is copied, so later changes to the caller's array do not affect this table.
     */
    public DbfTable(int[] keys)
    {
        if (keys!=null)
        {
            cipherKey=new int[keys.length];
            System.arraycopy(keys,0,cipherKey,0,keys.length);
        }
    }

    // Turns a scrambled string constant back into plain text
    private static String decode(String s)
    {
        char[] chars=s.toCharArray();
        int length=chars.length;
        for(int i=0;i<length;i++)
        {
            int key;
            switch(i%5)
            {
            case 0:
                key=45;
                break;
            case 1:
                key=53;
                break;
            case 2:
                key=36;
                break;
            case 3:
                key=6;
                break;
            default:
                key=96;
                break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars);
    }
}
