package com.igexin.elf;

/** Reads the needed libraries of an ELF file. */
public interface ElfParser {
}
