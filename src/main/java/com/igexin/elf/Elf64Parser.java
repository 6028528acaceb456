/*
 * Reads the 64-bit ELF layout at its fixed byte offsets through the ElfTable read helpers. The
 * constructor caches the header offsets, sizes and count. The lookups then read 8-byte fields
 * wherever the 32-bit layout has 4-byte ones.
 */
package com.igexin.elf;

import java.io.IOException;

/** The 64-bit ELF layout. */
public final class Elf64Parser extends ElfTable {
    public Elf64Parser(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        // The 64-bit header has 8-byte entry and table offsets, so the fields that follow are
        // shifted against the 32-bit header.
        this.programHeaderOffset = readLong(0x20);
        this.sectionHeaderOffset = readLong(0x28);
        this.programHeaderSize = readShort(0x36);
        this.programHeaderCount = readShort(0x38);
        this.sectionHeaderSize = readShort(0x3A);
    }

    @Override
    public final ElfSection getProgramHeader(long index) throws IOException {
        long base = this.programHeaderOffset + index * this.programHeaderSize;
        ElfSection section = new ElfSection();
        section.type = readInt(base);
        // In 64-bit program headers, p_flags sits at bytes 4-7 right after p_type. Offset, address
        // and memory size follow as 8-byte fields at 8, 16 and 40.
        section.offset = readLong(base + 8);
        section.vaddr = readLong(base + 16);
        section.memsz = readLong(base + 40);
        return section;
    }

    @Override
    public final ElfSection firstSectionHeader() throws IOException {
        ElfSection section = new ElfSection();
        // Byte 0x2C of a 64-bit section header is sh_info, which is the field section 0 uses for
        // an overflowing program-header count.
        section.info = readInt(this.sectionHeaderOffset + 0x2C);
        return section;
    }

    @Override
    public final ElfEntry getDynamicEntry(long offset, int index) throws IOException {
        ElfEntry entry = new ElfEntry();
        // Entries are 16 bytes. For example, index 3 in a table at 0x100 reads the tag at 0x130
        // and the value at 0x138.
        entry.tag = readLong(offset + index * 16L);
        entry.value = readLong(offset + index * 16L + 8);
        return entry;
    }
}
