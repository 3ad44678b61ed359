package com.solnenix.opalyer.rbrs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file opened by path. The flag asks for writing; the app only reads, so it is not kept.
 */
public class OWRFile {

    private final File file;

    /**
     * write is not used.
     */
    public OWRFile(String path, boolean write) {
        file = new File(path);
    }

    /**
     * The whole file as UTF-8 text, or "" when it can't be read.
     */
    public String read_string() {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file gives "", the same as an empty file, so callers can't
            // tell them apart.
            return "";
        }
    }
}
