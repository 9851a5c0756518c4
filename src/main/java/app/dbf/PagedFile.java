/*
 * Manages a page-structured index file, opened as .eix with the key or as .idx when that fails.
 * Its header holds the data start, the head of a free-page list, slot and record sizes and slots
 * per page. The constructor reads that header for MODE_OPEN or a non-empty file, which also builds
 * the root RecordPage at dataStart. A new empty file needs create before getRoot returns a page.
 * allocatePage takes pages from the list that releasePage builds, or places a new one past the end
 * of the file.
 */
package app.dbf;

import java.io.File;
import java.io.IOException;

public class PagedFile
{

    private CipherRandomAccessFile file;

    private String description;
    private int magic,version,dataStart;
    /**
     * Header fields read or written in this order from offset 4: dataStart at 4, freeHead at 8,
     * slotSize at 12, recordSize at 14, pageCount at 16 and slotsPerPage at 18.
     */
    private int freeHead,slotSize,recordSize,pageCount,slotsPerPage;
    private int pageSize;

    private static final int HEADER_SIZE=8;

    private int[] keys;
    private int state;

    /**
     * Reads from the current position, which is the start of the file when the constructor calls
     * it right after opening.
     */
    private final void readHeader() throws IOException
    {
        magic=file.readLittleEndianShort();
        version=file.readLittleEndianShort();
        dataStart=file.readLittleEndianInt();
        freeHead=file.readLittleEndianInt();
        slotSize=file.readLittleEndianShort();
        recordSize=file.readLittleEndianShort();
        pageCount=file.readLittleEndianShort();
        slotsPerPage=file.readLittleEndianShort();
        file.readLittleEndianShort();
        // A fixed 256 bytes are read without trimming, so description keeps any bytes that follow
        // the stored text.
        byte[] buffer=new byte[256];
        file.read(buffer);
        description=new String(buffer);
        // For example, 25 slots of 30-byte records give 2+52+25*38+4 = 1008 bytes, which rounds up
        // to 1024.
        pageSize=2+(slotsPerPage+1)*2+slotsPerPage*(recordSize+8)+4;
        pageSize=(pageSize+511)/512*512;
        root=new RecordPage(file,dataStart,slotsPerPage,recordSize);
        root.reload();
    }

    public void create(int recordSize,String description) throws IOException
    {
        // Grows the page in 1024-byte steps until at least 25 slots fit; recordSize 30 gives
        // (1024-8)/40 = 25 at the first size.
        for(pageSize=1024;(slotsPerPage=(pageSize-8)/(recordSize+10))<25;pageSize+=1024) {}
        this.recordSize=recordSize;
        slotSize=recordSize+8;
        dataStart=1024;
        freeHead=0;
        file.seek(0);
        file.writeLittleEndianShort(6);
        file.writeLittleEndianShort(1);
        file.writeLittleEndianInt(dataStart);
        file.writeLittleEndianInt(freeHead);
        file.writeLittleEndianShort(slotSize);
        file.writeLittleEndianShort(this.recordSize);
        file.writeLittleEndianShort(0);
        file.writeLittleEndianShort(slotsPerPage);
        // Half the slot count is stored in the otherwise skipped short at offset 20, and the
        // description follows from offset 22 with a terminating zero.
        file.writeLittleEndianShort(slotsPerPage/2);
        byte[] desc=description.getBytes();
        file.write(desc,0,desc.length);
        file.write(0);
        // The root page at dataStart starts as a zero count, slotsPerPage zero slot entries and a
        // zero int.
        file.seek(dataStart);
        file.writeLittleEndianShort(0);
        for(int i=0;i<slotsPerPage;i++) file.writeLittleEndianShort(0);
        file.writeLittleEndianInt(0);
        root=new RecordPage(file,dataStart,slotsPerPage,this.recordSize);
        root.reload();
    }

    /**
     * A page on the free list stores the offset of the next free page in its first four bytes, and
     * that link is copied into the header slot at offset 8.
     */
    private final synchronized RecordPage allocatePage() throws IOException
    {
        int offset=0;
        if (freeHead!=0)
        {
            offset=freeHead;
            file.seek(freeHead);
            int next=file.readLittleEndianInt();
            file.seek(8);
            file.writeLittleEndianInt(next);
        }
        else
        {
            // For example, pageSize 1024 and file length 3072 give (2048/1024)+2 = 4 pages, so
            // offset 4*1024+1024 = 5120.
            offset=(int)(file.length()-1024)/pageSize+1+1;
            offset*=pageSize;
            offset+=1024;
        }
        RecordPage page=new RecordPage(file,offset,slotsPerPage,recordSize);
        page.save();
        return page;
    }

    /**
     * Pushes the page onto the free list: the header slot at offset 8 gets this page's offset, and
     * the page's first four bytes get the old head.
     */
    private final synchronized void releasePage(int offset) throws IOException
    {
        int oldFreeHead=freeHead;
        file.seek(8);
        this.freeHead=offset;
        file.writeLittleEndianInt(this.freeHead);
        file.seek(offset);
        file.writeLittleEndianInt(oldFreeHead);
    }

    public void close() throws IOException
    {
        file.close();
    }

    /**
     * Each call builds a new RecordPage for the offset and calls its reload; nothing is cached
     * here.
     */
    public synchronized RecordPage getPage(int offset) throws IOException
    {
        RecordPage result=new RecordPage(file,offset,slotsPerPage,recordSize);
        result.reload();
        return result;
    }

    public RecordPage getRoot() throws IOException
    {
        return root;
    }

    RecordPage root;

    public int getRecordSize()
    {
        return recordSize;
    }

    public String toString()
    {
        return decode("")+dataStart+decode("")+recordSize+decode("")+slotsPerPage+decode("")+pageSize+decode("")+freeHead+decode("")+description+"";
    }

    public static final int
        MODE_OPEN=1,
        MODE_CREATE=2,
        MODE_CREATE_NEW=3;

    public PagedFile(String name,int[] keys) throws IOException
    {
        this(name,keys,MODE_OPEN);
    }

    public PagedFile(String name, int[] keys, int mode) throws IOException
    {
        if (keys!=null)
        {
            this.keys=new int[keys.length];
            System.arraycopy(keys,0,this.keys,0,keys.length);
        }
        state=0;
        String fileMode="r";
        // MODE_CREATE_NEW deletes an existing regular file at the given name, and throws if that
        // name exists but is not a regular file.
        if (mode==MODE_CREATE_NEW)
        {
            File f=new File(name);
            if (f.exists())
            {
                if (!f.isFile()) throw new IOException(decode(""));
                f.delete();
            }
            fileMode="rw";
        }
        else if (mode==MODE_CREATE)
        {
            fileMode="rw";
        }
        // If opening or keying the .eix file throws an IOException, the .idx file is opened
        // without a key.
        try
        {
            file=new CipherRandomAccessFile(name+".eix",fileMode);
            file.setKey(this.keys);
        }
        catch (IOException e)
        {
            file=new CipherRandomAccessFile(name+".idx",fileMode);
        }
        // In create modes, an empty file skips the header read, so root stays null until create is
        // called.
        if (mode==MODE_OPEN || file.length()>0) readHeader();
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
                key=24;
                break;
            case 1:
                key=114;
                break;
            case 2:
                key=67;
                break;
            case 3:
                key=106;
                break;
            default:
                key=2;
                break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars);
    }
}
