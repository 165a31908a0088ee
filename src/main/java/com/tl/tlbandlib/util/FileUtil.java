/*
 * Small file helpers: deleting a file only when it is present, and comparing a file's MD5 digest
 * with an expected hex string.
 */
package com.tl.tlbandlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the download task.
 */
public class FileUtil {

    /** deletes the file if it is there */
    public static boolean deleteFileCleanly(File file) {
        // Returns false when the file is null or absent, as well as when delete fails, so false
        // does not mean the file still exists.
        return file != null && file.exists() && file.delete();
    }

    /** true when the file's MD5 equals targetMd5 (hex, any case) */
    public static boolean checkFileMD5(File file, String targetMd5) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks so large files are never loaded whole. read returns -1 at the
            // end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            // The digest is printed in lower case and compared ignoring case, and a null target
            // never matches. A missing or unreadable file lands in the catch and also gives false.
            return BaseUtil.formatByteArray2HexString(md5.digest(), false).equalsIgnoreCase(targetMd5);
        } catch (IOException | NoSuchAlgorithmException e) {
            LogTool.LogE("TLSDK TAG->FileUtil", "checkFileMD5--->" + e.getMessage());
            return false;
        }
    }
}
