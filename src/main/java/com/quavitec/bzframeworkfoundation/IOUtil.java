/*
 * Provides stream helpers: reading a stream into a String or byte array, closing quietly,
 * JPEG-compressing a Bitmap into a byte stream, and extracting a zip file into a directory. Errors
 * are printed rather than thrown, so callers get partial or empty results instead of exceptions.
 */
package com.quavitec.bzframeworkfoundation;

import android.graphics.Bitmap;

import com.quavitec.bzframeworkpublic.log.BZLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOUtil {

    public static String inputStream2String(InputStream inStream) {
        // No charset is given, so the platform default decodes the bytes.
        BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and nothing re-adds them, so "a\nb" comes back
                // as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The caller's stream is closed here even on success, so it cannot be reused
                // afterwards.
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static void closeStream(Closeable streamToClose) {
        if (streamToClose != null) {
            try {
                streamToClose.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void close(Closeable streamToClose) {
        closeStream(streamToClose);
    }

    public static ByteArrayOutputStream compress(Bitmap bitmap, int quality) {
        return bitmap2ByteStream(bitmap, quality);
    }

    public static ByteArrayOutputStream compressInto(Bitmap bitmap, int quality, ByteArrayOutputStream baos) {
        return bitmap2ByteStream(bitmap, quality, baos);
    }

    public static byte[] inputStream2Byte(InputStream is) {
        // Reads one byte per call and does not close the input stream, unlike inputStream2String.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            int ch;

            while ((ch = is.read()) != -1) {
                bao.write(ch);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
            // everything written.
            closeStream(bao);
        }
        return bao.toByteArray();
    }


    public static ByteArrayOutputStream bitmap2ByteStream(Bitmap bitmap) {

        return bitmap2ByteStream(bitmap, 100);

    }


    public static ByteArrayOutputStream bitmap2ByteStream(Bitmap bitmap, int quality) {
        return bitmap2ByteStream(bitmap, quality, new ByteArrayOutputStream());

    }

    public static ByteArrayOutputStream bitmap2ByteStream(Bitmap bitmap, int quality, ByteArrayOutputStream baos) {

        // The format is always JPEG, so transparency is lost. Quality runs from 0 to 100, and the
        // bytes are appended after anything baos already holds.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        return baos;

    }

    public static void unzip(String zipFile, String targetDir) {

        FileOutputStream fout = null;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream dest = null;
        BufferedInputStream bis = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(
                    zipFile));
            bis = new BufferedInputStream(zipInputStream);
            File Fout = null;
            ZipEntry entry;
            try {
                File dir = new File(targetDir);
                if (dir.exists()) {
                } else {
                    // mkdir creates only the last path element, so targetDir's parent must already
                    // exist; on failure nothing is extracted.
                    if (!dir.mkdir()) {
                        BZLogger.e("create dir error");
                        return;
                    }
                }
                String basePath = dir.getCanonicalPath();
                // The trailing separator makes the prefix test exact; without it, a sibling such
                // as "/data/out2" would pass as inside "/data/out".
                if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
                }
                while ((entry = zipInputStream.getNextEntry()) != null) {

                    Fout = new File(targetDir, entry.getName());
                    // Entries whose canonical path, after resolving "..", lands outside targetDir
                    // are logged and skipped.
                    if (!Fout.getCanonicalPath().startsWith(basePath)) {
                        BZLogger.e("zip entry outside target dir: " + entry.getName());
                        continue;
                    }
                    if (entry.isDirectory()) {
                        Fout.mkdirs();
                        continue;
                    }
                    File parent = Fout.getParentFile();
                    // Missing parent folders are created on demand, so a file entry listed before
                    // its folder still extracts.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }

                    fout = new FileOutputStream(Fout);
                    dest = new BufferedOutputStream(fout);
                    int b;


                    // bis wraps zipInputStream, which reports -1 at the end of the current entry,
                    // so this loop copies exactly one entry before the outer loop advances.
                    while ((b = bis.read()) != -1) {

                        dest.write(b);

                    }
                    dest.flush();
                    fout.flush();
                    dest.close();
                    fout.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                // These close the last entry's streams if an IOException cut its copy short. Such
                // an exception also skips all remaining entries.
                closeStream(dest);
                closeStream(fout);
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } finally {
            closeStream(zipInputStream);
            closeStream(bis);
        }

    }
}
