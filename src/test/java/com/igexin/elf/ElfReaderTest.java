/*
 * Tests ElfReader on a real system binary and on a file that lacks the ELF magic. It checks that
 * the needed libraries are read from the binary and that the other file is rejected with
 * IllegalArgumentException. Each test closes the reader in a finally block, so it is released
 * whether the assertions pass or throw.
 */
package com.igexin.elf;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ElfReaderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The machine's own /bin/ls is a dynamic ELF of its architecture: its needed libraries include the C library. */
    @Test
    public void readsNeededLibrariesOfMachineBinary() throws Exception {
        ElfReader reader = new ElfReader(new File("/bin/ls"));
        try {
            List<String> needed = reader.getNeededLibraries();
            assertTrue(String.valueOf(needed), needed.stream().anyMatch(name -> name.startsWith("libc.so")));
        } finally {
            reader.close();
        }
    }

    @Test
    public void rejectsFileWithoutElfMagic() throws Exception {
        File file = temp.newFile("not-elf.so");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Eight bytes that start with 'M', 'Z' instead of the ELF magic, so the header check
            // must fail.
            out.write(new byte[]{'M', 'Z', 0, 0, 0, 0, 0, 0});
        }
        ElfReader reader = new ElfReader(file);
        try {
            reader.getNeededLibraries();
            // Reached only if getNeededLibraries returns without throwing.
            fail("no ELF magic");
        } catch (IllegalArgumentException expected) {
        } finally {
            reader.close();
        }
    }
}
