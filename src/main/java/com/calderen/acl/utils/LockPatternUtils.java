/*
 * Keeps the gesture password as a digest in a private file. saveLockPattern overwrites the file
 * with the digest. checkPattern reads the file back completely and compares it byte for byte with
 * the digest of the entered pattern. clearLock deletes the file, and savedPatternExists treats a
 * missing or empty file as no saved pattern.
 */
package com.calderen.acl.utils;

import android.content.Context;

import com.calderen.acl.custom.ui.LockPatternView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码：SHA-1 of the cell indexes (row * 3 + column), kept in a file of its own in the app's files dir.
 */
public class LockPatternUtils {

    private static final String LOCK_FILE = "gesture.key";
    /**
     * Every instance points at the same path, so a pattern saved from one screen is seen by checks
     * made from another.
     */
    private final File lockFile;

    public LockPatternUtils(Context context) {
        lockFile = new File(context.getFilesDir(), LOCK_FILE);
    }

    public boolean savedPatternExists() {
        return lockFile.exists() && lockFile.length() > 0;
    }

    public void clearLock() {
        if (lockFile.exists()) {
            lockFile.delete();
        }
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(lockFile);
            out.write(hash(pattern));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** true only when a pattern is saved and this one matches it */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null || !savedPatternExists()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(lockFile);
            // The buffer is the size of the whole file, which is 20 bytes for a SHA-1 digest. The
            // loop keeps reading because one read may return fewer bytes than asked for.
            byte[] stored = new byte[(int) lockFile.length()];
            int read = 0;
            while (read < stored.length) {
                int n = in.read(stored, read, stored.length - read);
                // Reaching end of file before the buffer is full is treated as a mismatch.
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            // Arrays.equals also compares lengths, so a file of the wrong size never matches.
            return Arrays.equals(stored, hash(pattern));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    private static byte[] hash(List<LockPatternView.Cell> pattern) throws Exception {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Each cell becomes one byte, for example row 1 column 2 gives 5. Order is kept, so
            // the same cells drawn in another order hash differently.
            cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return MessageDigest.getInstance("SHA-1").digest(cells);
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
