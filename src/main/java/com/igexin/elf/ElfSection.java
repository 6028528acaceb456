package com.igexin.elf;

/** A program header (type, offset, virtual address, size in memory) or a section header (info). */
public final class ElfSection {
    public long type;
    public long offset;
    public long vaddr;
    public long memsz;
    public long info;
}
