/*
 * Unpacks a zip from the app's assets into a folder. Folder entries are created as directories,
 * and file entries are copied in 4 KB chunks. Existing files are written over only when asked to.
 * An IOException from the asset or a write goes up to the caller.
 */
package com.dradetor.library.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file of the app's assets into a folder.
 */
public class UnzipAssets {

    /**
     * Files that already exist are kept unless isReWrite is true.
     */
    public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
        InputStream inputStream = context.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        byte[] buffer = new byte[4096];
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            // The entry name is resolved relative to outputDirectory, so the zip's folder
            // structure is rebuilt below it.
            File file = new File(outputDirectory, zipEntry.getName());
            if (zipEntry.isDirectory()) {
                file.mkdirs();
            } else if (isReWrite || !file.exists()) {
                // A file entry can come without a folder entry before it, so its parent folders
                // are made here.
                file.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int count;
                while ((count = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.close();
            }
            // Closing the entry moves the stream to the next entry's start even if the file was
            // skipped.
            zipInputStream.closeEntry();
        }
        zipInputStream.close();
    }
}
