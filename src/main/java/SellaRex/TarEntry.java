/*
 * Holds the header fields and content of one tar entry. Permissions are stored as an 8-byte header
 * field built from a three-digit octal string, and the constructor starts every entry at 644.
 * openContentStream prefers the in-memory content array and falls back to the data stream. getSize
 * likewise prefers an explicit size and falls back to the length of the file at filePath.
 */
package SellaRex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class TarEntry extends ArchiveEntry
{

    private boolean directory = false;
    private boolean extendedHeader = false;
    private int userId = 0;
    private int deviceMajor = -1;

    private int typeFlag = 0;

    private String userName = "";
    private String groupName = "";
    private String filePath = "";

    private String prefix = "";
    private String magic = "";
    private String version = "";
    private long modificationTime = 0L;
    private long declaredSize = -1L;
    private long headerOffset = 0L;
    /**
     * -1 marks the size as unset, which makes getSize look at the file instead.
     */
    private long size = -1L;
    private byte[] modeBytes = null;
    private byte[] paxBytes = null;

    private InputStream dataStream = null;
    /**
     * An empty or null content makes openContentStream return dataStream instead.
     */
    private byte[] content = TarEntry.EMPTY_BYTES;
    private InputStream contentStream = null;
    private boolean sparse = false;
    private boolean readable = true;
    private byte[] checksumBytes = TarEntry.EMPTY_BYTES;
    private OutputStream outputStream = null;
    
    

    /**
     * octalDigits must hold at least three bytes; only the first three are used.
     */
    public static byte[] toHeaderBytes(final byte[] octalDigits)
    {
        final byte[] mode = new byte[8];
        fillHeader(octalDigits, mode);
        return mode;
    }

    /**
     * Bytes 0 to 3 are fixed constants, bytes 4 to 6 take the three digits in order, and byte 7 is
     * zero. mode must have at least eight elements.
     */
    public static void fillHeader(final byte[] octalDigits, final byte[] mode)
    {
        mode[0] = 48;
        mode[1] = 49;
        mode[2] = 48;
        mode[3] = 48;
        mode[4] = octalDigits[0];
        mode[5] = octalDigits[1];
        mode[6] = octalDigits[2];
        mode[7] = 0;
    }

    /**
     * Every new entry starts with mode 644, so modeBytes is non-null unless setModeBytes later
     * replaces it.
     */
    public TarEntry()
    {
        this.setMode("644");
    }

    public boolean isReadable()
    {
        return this.readable;
    }

    public boolean isSparse()
    {
        return this.sparse;
    }

    public boolean isDirectory()
    {
        return this.directory;
    }

    public int getUserId()
    {
        return this.userId;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public long getModificationTime()
    {
        return this.modificationTime;
    }

    public String getGroupName()
    {
        return this.groupName;
    }

    public long getDeclaredSize()
    {
        return this.declaredSize;
    }

    public int getDeviceMajor()
    {
        return this.deviceMajor;
    }

    public long getHeaderOffset()
    {
        return this.headerOffset;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    /**
     * An explicit size other than -1 wins; otherwise the length of an existing file at filePath is
     * returned, else -1.
     */
    public long getSize()
    {
        if (this.size != -1L)
            return this.size;
        if (new File(this.filePath).exists())
            return new File(this.filePath).length();
        return -1L;
    }

    public int getTypeFlag()
    {
        return this.typeFlag;
    }

    public String getPrefix()
    {
        return this.prefix;
    }

    public InputStream getDataStream()
    {
        return this.dataStream;
    }

    public String getMagic()
    {
        return this.magic;
    }

    public boolean isExtendedHeader()
    {
        return this.extendedHeader;
    }

    /**
     * The arguments select the three digit bytes that fillHeader writes from index 4.
     */
    public String getMode()
    {
        return ByteUtil.decodeRange(this.modeBytes, 4, 3);
    }

    public byte[] getModeBytes()
    {
        return this.modeBytes;
    }

    public byte[] getPaxBytes()
    {
        return this.paxBytes;
    }

    public String getVersion()
    {
        return this.version;
    }

    public byte[] getContent()
    {
        return this.content;
    }

    public byte[] getChecksumBytes()
    {
        return this.checksumBytes;
    }

    /**
     * Only the first eight checksum bytes are decoded.
     */
    public String getChecksum()
    {
        return ByteUtil.decode(ByteUtil.leading(8, this.checksumBytes));
    }

    public void setReadable(final boolean readable)
    {
        this.readable = readable;
    }

    public void setSparse(final boolean sparse)
    {
        this.sparse = sparse;
    }

    public void setDirectory(final boolean directory)
    {
        this.directory = directory;
    }

    public void setUserId(final int userId)
    {
        this.userId = userId;
    }

    public void setUserName(final String userName)
    {
        this.userName = userName;
    }

    public void setModificationTime(final long modificationTime)
    {
        this.modificationTime = modificationTime;
    }

    public void setGroupName(final String groupName)
    {
        this.groupName = groupName;
    }

    public void setDeclaredSize(final long declaredSize)
    {
        this.declaredSize = declaredSize;
    }

    public void setDeviceMajor(final int deviceMajor)
    {
        this.deviceMajor = deviceMajor;
    }

    public void setHeaderOffset(final long headerOffset)
    {
        this.headerOffset = headerOffset;
    }

    public void setFilePath(final String filePath)
    {
        this.filePath = filePath;
    }

    public void setSize(final long size)
    {
        this.size = size;
    }

    /**
     * Flag 1 clears the directory flag, and 2 and 3 set it; any other value leaves the flag as it
     * was.
     */
    public void setTypeFlag(final int typeFlag)
    {
        this.typeFlag = typeFlag;
        if (typeFlag == 1)
            this.directory = false;
        if (typeFlag == 2)
            this.directory = true;
        if (typeFlag == 3)
            this.directory = true;
    }

    public void setPrefix(final String prefix)
    {
        this.prefix = prefix;
    }

    public void setDataStream(final InputStream dataStream)
    {
        this.dataStream = dataStream;
    }

    public void setMagic(final String magic)
    {
        this.magic = ((magic != null) ? magic : "");
    }

    public void setExtendedHeader(final boolean extendedHeader)
    {
        this.extendedHeader = extendedHeader;
    }

    public void setModeBytes(final byte[] modeBytes)
    {
        this.modeBytes = modeBytes;
    }

    // expects three digits 0-7 (standard for tar)
    public void setMode(final String anOctalString)
    {
        // Each byte must fall in the range the message calls digits 0 to 7. A wrong length or any
        // other character throws ArchiveException with code 129 and leaves modeBytes unchanged.
        final byte[] octalBytes = ByteUtil.encode(anOctalString);
        if (octalBytes.length != 3)
        {
            throw new ArchiveException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
        }
        for (int i = 0; i < 3; i++)
        {
            if (octalBytes[i] < 48 || octalBytes[i] > 55)
            {
                throw new ArchiveException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
            }
        }
        this.modeBytes = toHeaderBytes(octalBytes);
    }

    public void setPaxBytes(final byte[] paxBytes)
    {
        this.paxBytes = paxBytes;
    }

    public void setVersion(final String version)
    {
        this.version = version;
    }

    public void setContent(final byte[] content)
    {
        this.content = content;
    }

    public void setChecksumBytes(final byte[] checksumBytes)
    {
        // A null argument is ignored, so the stored checksum is never replaced by null.
        if (checksumBytes != null)
        {
            this.checksumBytes = checksumBytes;
        }
    }

    /**
     * Starts from a fresh entry with mode 644 and copies fields through the setters. setDirectory
     * runs after setTypeFlag because the latter may change the directory flag. headerOffset,
     * deviceMajor, prefix, extendedHeader and paxBytes keep their defaults. Content, checksum
     * bytes and the data stream are shared with the source, while the mode bytes go through
     * ByteUtil.copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        final TarEntry tarEntry = new TarEntry();
        tarEntry.setUserId(this.userId);
        tarEntry.setUserName(this.userName);
        tarEntry.setModificationTime(this.modificationTime);
        tarEntry.setGroupName(this.groupName);
        tarEntry.setDeclaredSize(this.declaredSize);
        tarEntry.setFilePath(this.filePath);
        tarEntry.setSize(this.size);
        tarEntry.setDataStream(this.dataStream);
        tarEntry.setModeBytes(ByteUtil.copy(this.modeBytes));
        tarEntry.setVersion(this.version);
        tarEntry.setTypeFlag(this.typeFlag);
        tarEntry.setMagic(this.magic);
        tarEntry.setSparse(this.sparse);

        tarEntry.setContent(this.content);
        tarEntry.setReadable(this.readable);
        tarEntry.setDirectory(this.directory);
        tarEntry.setChecksumBytes(this.checksumBytes);
        return tarEntry;
    }

    /**
     * The ByteArrayInputStream is created once and cached, so later calls return the same partly
     * read stream, and a later setContent does not replace it. With null or empty content the data
     * stream is returned, which may itself be null.
     */
    InputStream openContentStream()
    {
        if (this.content == null || this.content.length <= 0)
        {
            return this.getDataStream();
        }
        if (this.contentStream == null)
        {
            this.contentStream = new ByteArrayInputStream(this.content);
        }
        return this.contentStream;
    }

    public OutputStream getOutputStream()
    {
        return this.outputStream;
    }
}
