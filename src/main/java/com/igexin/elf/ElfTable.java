/*
 * Holds the byte order, the reader and the header fields shared by the 32- and 64-bit layouts.
 * Subclass constructors fill in the offsets, sizes and count. The three abstract lookups read
 * tables through the protected helpers, which pass one shared scratch buffer to the reader.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The ELF file header and the tables it points at, read through the {@link ElfReader}. */
public abstract class ElfTable {
    public final boolean bigEndian;
    protected final ElfReader reader;
    /**
     * This 8-byte buffer is ordered once in the constructor and reused for every read, so
     * concurrent reads on one instance share it.
     */
    protected final ByteBuffer buffer = ByteBuffer.allocate(8);
    public long programHeaderOffset;
    public long sectionHeaderOffset;
    public int programHeaderSize;
    public int sectionHeaderSize;
    /**
     * The count comes from a 16-bit header field but is stored as a long.
     */
    public long programHeaderCount;

    protected ElfTable(boolean bigEndian, ElfReader reader) {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // The byte order must be set before any read, which is why subclasses read only after
        // super() returns.
        this.buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    protected final long readInt(long offset) throws IOException {
        return this.reader.readUnsignedInt(this.buffer, offset);
    }

    protected final int readShort(long offset) throws IOException {
        return this.reader.readUnsignedShort(this.buffer, offset);
    }

    protected final long readLong(long offset) throws IOException {
        return this.reader.readLong(this.buffer, offset);
    }

    public abstract ElfSection getProgramHeader(long index) throws IOException;

    public abstract ElfSection firstSectionHeader() throws IOException;

    public abstract ElfEntry getDynamicEntry(long offset, int index) throws IOException;
}
