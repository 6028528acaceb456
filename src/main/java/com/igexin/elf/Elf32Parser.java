/*
 * Reads the 32-bit ELF layout at its fixed byte offsets through the ElfTable read helpers, which
 * apply the file's byte order. The constructor caches the header fields, and getProgramHeader and
 * getDynamicEntry use them to find entries.
 */
package com.igexin.elf;

import java.io.IOException;

/** The 32-bit ELF layout. */
public final class Elf32Parser extends ElfTable {
    public Elf32Parser(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        this.programHeaderOffset = readInt(0x1C);
        this.sectionHeaderOffset = readInt(0x20);
        this.programHeaderSize = readShort(0x2A);
        this.programHeaderCount = readShort(0x2C);
        this.sectionHeaderSize = readShort(0x2E);
    }

    @Override
    public final ElfSection getProgramHeader(long index) throws IOException {
        // Entry i starts at e_phoff + i * e_phentsize. For example, offset 52, entry size 32 and
        // index 2 give byte 116.
        long base = this.programHeaderOffset + index * this.programHeaderSize;
        ElfSection section = new ElfSection();
        section.type = readInt(base);
        section.offset = readInt(base + 4);
        section.vaddr = readInt(base + 8);
        // In the 32-bit program header, the file size sits at byte 16, so the memory size is at
        // byte 20.
        section.memsz = readInt(base + 20);
        return section;
    }

    @Override
    public final ElfSection firstSectionHeader() throws IOException {
        ElfSection section = new ElfSection();
        // Byte 0x1C of a 32-bit section header is sh_info. In section 0, ELF uses this field for
        // the real program-header count when e_phnum overflows.
        section.info = readInt(this.sectionHeaderOffset + 0x1C);
        return section;
    }

    @Override
    public final ElfEntry getDynamicEntry(long offset, int index) throws IOException {
        ElfEntry entry = new ElfEntry();
        // 32-bit dynamic entries are 8 bytes each: a 4-byte tag, then a 4-byte value.
        entry.tag = readInt(offset + index * 8L);
        entry.value = readInt(offset + index * 8L + 4);
        return entry;
    }
}
