package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Replacement for the expansion-file zip library, which no registry serves: the expansion files,
 * opened as zips; a file that is not one fails with an IOException.
 */
public class ZipResourceFile {
    private final ZipFile[] mZipFiles;

    public ZipResourceFile(String[] zipFileNames) throws IOException {
        mZipFiles = new ZipFile[zipFileNames.length];
        for (int i = 0; i < zipFileNames.length; i++) {
            mZipFiles[i] = new ZipFile(zipFileNames[i]);
        }
    }
}
