/*
 * Gives callers simple file operations: copying a file, creating a folder path, deleting a file
 * and reading the free space on a volume. Each call stands alone. The boolean methods report
 * failure by returning false and writing a log line, not by throwing.
 */
package com.qualeza.slotspalace;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtraFileUtilsAndroidImpl {
    public static boolean copyFile(File srcFile, File destFile) {
        boolean returnValue = false;

        // Both streams close when the block ends, even on error. FileOutputStream truncates an
        // existing destination before writing.
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = new FileOutputStream(destFile)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. It cannot return 0 for a
            // non-empty buffer.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            returnValue = true;
        } catch (IOException e) {
            // After a failure the destination may be left partly written.
            Log.v("cocos2d-x", "Could not copy file: " + srcFile + " to " + destFile);
            e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }
    public static boolean copyFile(String src, String dest) {
        return copyFile(new File(src), new File(dest));
    }

    public static boolean createFolder(String folderPath) {
        boolean returnValue = false;

        try {
            File folder = new File(folderPath);
            returnValue = true;

            // An existing directory counts as success. If the path exists as a regular file,
            // mkdirs returns false.
            if (!folder.isDirectory()) {
                returnValue = folder.mkdirs();
            }
            else
                returnValue = true;
        } catch (SecurityException e) {
            Log.v("cocos2d-x", "Could not create folder: " + folderPath);
            e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }


    public static boolean deleteFile2(String path) {
        boolean returnValue = false;

        try {
            File f = new File(path);
            // delete returns false, without throwing, for a missing file or a non-empty directory.
            returnValue = f.delete();
        }
        catch (Exception e) {
            Log.v("cocos2d-x", "Could not delete file (maybe already deleted): " + path);
            e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }

    public static long getAvailableSpaceInBytes(final String path) {
        final StatFs stats = new StatFs(path);
        // The long getters exist only from API 18, so older versions fall back to the int getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return getAvailableBytes(stats);
        }

        // Casting to long before multiplying avoids int overflow. For example, 2,000,000 blocks of
        // 4096 bytes is 8,192,000,000, which is beyond int's maximum of 2,147,483,647.
        return (long) stats.getAvailableBlocks() * stats.getBlockSize();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getAvailableBytes(final StatFs stats) {
        return stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
    }
}
