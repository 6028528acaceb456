/*
 * Reads an ELF file through a FileChannel to list the shared libraries it names as dependencies.
 * getNeededLibraries() checks the magic number and reads the class byte at offset 4 to pick a 32-
 * or 64-bit parser, with the data byte at offset 5 giving the byte order. It then finds the
 * program header of type 2, walks the dynamic entries up to tag 0, and resolves each
 * needed-library offset against the string table. Every read goes through readFully at an absolute
 * offset, and close() releases the channel.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElfReader implements ElfParser, Closeable {
   // "\u007fELF" read as a little-endian int
   private final int magic = 1179403647;
   /**
    * Opened in the constructor, used for every read, and closed by close().
    */
   private final FileChannel channel;

   public ElfReader(File file) throws FileNotFoundException {
      // A null or missing file is rejected before any stream is opened; FileInputStream can still
      // throw FileNotFoundException.
      if(file == null || !file.exists()) {
         throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
      } else {
         this.channel = (new FileInputStream(file)).getChannel();
      }
   }

   // Maps a virtual address to a file offset using the loadable segments.
   private static long translateOffset(ElfTable header, long count, long address) throws IOException {
      long index = 0L;

      long nextIndex;
      for(ElfSection section = null; index < count; index = nextIndex) {
         section = header.getProgramHeader(index);
         // Only loadable segments (type 1) whose range covers the address qualify, with the upper
         // bound inclusive. Example: vaddr 0x1000, offset 0x800 and address 0x1234 give file
         // offset 0xA34.
         if(section.type == 1L && section.vaddr <= address && address <= section.vaddr + section.memsz) {
            return address - section.vaddr + section.offset;
         }

         nextIndex = 1L + index;
      }

      // Failing here means no loadable segment covers the address.
      throw new IllegalStateException(StringDecryptor.decrypt("").intern());
   }

   private void readFully(ByteBuffer buffer, long offset, int length) throws IOException {
      ((Buffer)buffer).position(0);
      ((Buffer)buffer).limit(length);

      long total;
      int read;
      for(total = 0L; total < length; total += read) {
         FileChannel fileChannel = this.channel;
         // Positional reads leave the channel position unchanged. The loop continues until length
         // bytes arrive and throws EOFException if the file ends first.
         read = fileChannel.read(buffer, total + offset);
         if(read == -1) {
            throw new EOFException();
         }
      }

      ((Buffer)buffer).position(0);
   }

   private ElfTable openParser() throws IOException {
      this.channel.position(0L);
      ByteBuffer buffer = ByteBuffer.allocate(8);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      long magicValue = this.readUnsignedInt(buffer, 0L);
      boolean flag;
      // Magic mismatch raises IllegalArgumentException, and an unknown class byte raises
      // IllegalStateException.
      if(magicValue != 1179403647L) {
         flag = false;
      } else {
         flag = true;
      }

      if(flag) {
         short elfClass = this.readUnsignedByte(buffer, 4L);
         // A data byte of 2 means big-endian; the flag is handed to the chosen parser.
         if(this.readUnsignedByte(buffer, 5L) == 2) {
            flag = true;
         } else {
            flag = false;
         }

         if(elfClass == 1) {
            return new Elf32Parser(flag, this);
         } else if(elfClass == 2) {
            return new Elf64Parser(flag, this);
         } else {
            throw new IllegalStateException(StringDecryptor.decrypt("").intern());
         }
      } else {
         throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
      }
   }

   // Reads a zero-terminated string starting at the given offset.
   private String readString(ByteBuffer buffer, long offset) throws IOException {
      StringBuilder builder = new StringBuilder();

      while(true) {
         // Reads one byte per call and widens each to a char, so bytes map to code points 0 to
         // 255. A string with no zero byte before the end of the file ends in EOFException.
         long nextOffset = offset + 1L;
         short value = this.readUnsignedByte(buffer, offset);
         if(value == 0) {
            return builder.toString();
         }

         builder.append((char)value);
         offset = nextOffset;
      }
   }

   private short readUnsignedByte(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 1);
      // Masking with 255 returns 0 to 255, never negative.
      return (short)(255 & buffer.get());
   }

   protected final long readLong(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 8);
      // The byte order comes from the buffer, which the caller must set.
      return buffer.getLong();
   }

   public final List<String> getNeededLibraries() throws IOException {
      this.channel.position(0L);
      List<String> libraries = new ArrayList<>();
      this.channel.position(0L);
      // Only the magic and single header bytes are read with this buffer, so little-endian order
      // is fixed here, whatever order the file itself declares.
      ByteBuffer buffer = ByteBuffer.allocate(8);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      boolean flag;
      if(this.readUnsignedInt(buffer, 0L) != 1179403647L) {
         flag = false;
      } else {
         flag = true;
      }

      ElfTable header;
      if(flag) {
         short elfClass = this.readUnsignedByte(buffer, 4L);
         if(this.readUnsignedByte(buffer, 5L) == 2) {
            flag = true;
         } else {
            flag = false;
         }

         if(elfClass == 1) {
            header = new Elf32Parser(flag, this);
         } else {
            if(elfClass != 2) {
               throw new IllegalStateException(StringDecryptor.decrypt("").intern());
            }

            header = new Elf64Parser(flag, this);
         }
      } else {
         throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
      }

      // A separate buffer in the file's declared order; readString reads single bytes, so the
      // order does not change the names it returns.
      ByteBuffer stringBuffer = ByteBuffer.allocate(8);
      ByteOrder order;
      if(header.bigEndian) {
         order = ByteOrder.BIG_ENDIAN;
      } else {
         order = ByteOrder.LITTLE_ENDIAN;
      }

      stringBuffer.order(order);
      long count = header.programHeaderCount;
      // 0xFFFF means the real count is stored in the first section header
      if(count == 65535L) {
         count = header.firstSectionHeader().info;
      }

      long index = 0L;

      long dynamicOffset;
      while(true) {
         // With no dynamic segment, dynamicOffset stays 0 and an empty unmodifiable list is
         // returned.
         if(index >= count) {
            dynamicOffset = 0L;
            break;
         }

         ElfSection section = header.getProgramHeader(index);
         if(section.type == 2L) {
            dynamicOffset = section.offset;
            break;
         }

         ++index;
      }

      if(dynamicOffset != 0L) {
         List<Long> neededOffsets = new ArrayList<>();
         long stringTableAddress = 0L;
         int entryIndex = 0;

         ElfEntry entry;
         do {
            // Entries are read by index, and the terminating tag-0 entry is read too. Name offsets
            // are collected first because the string table address may come after them.
            entry = header.getDynamicEntry(dynamicOffset, entryIndex);
            // tag 1: needed library name offset, tag 5: string table address
            if(entry.tag == 1L) {
               neededOffsets.add(Long.valueOf(entry.value));
            } else if(entry.tag == 5L) {
               stringTableAddress = entry.value;
            }

            ++entryIndex;
         } while(entry.tag != 0L);

         // Without a string table address the library names cannot be located, so parsing fails.
         if(stringTableAddress == 0L) {
            throw new IllegalStateException(StringDecryptor.decrypt("").intern());
         }

         // The string table entry holds a virtual address, which must be mapped to a file offset
         // before any name is read.
         long stringTableOffset = translateOffset(header, count, stringTableAddress);

         for(Long nameOffset : neededOffsets) {
            // Each name offset is relative to the start of the string table. For example, offset
            // 0x20 in a table at file offset 0xA34 is read at 0xA54.
            long offset = nameOffset.longValue() + stringTableOffset;
            String name = this.readString(stringBuffer, offset);
            libraries.add(name);
         }

         return libraries;
      }

      return Collections.unmodifiableList(libraries);
   }

   protected final long readUnsignedInt(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 4);
      // Masking with 0xFFFFFFFF keeps values of 2^31 and above positive in the long.
      return (long)buffer.getInt() & 4294967295L;
   }

   protected final int readUnsignedShort(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 2);
      // Masking with 0xFFFF yields 0 to 65535.
      return buffer.getShort() & '\uffff';
   }

   @Override
   public final void close() throws IOException {
      this.channel.close();
   }
}
