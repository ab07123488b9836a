/*
 * Extracts every entry of a zip file on disk into a target directory. Entries are streamed one at
 * a time through a 4 KB buffer. Each entry has its own try block, so a failing entry is logged and
 * skipped while the remaining entries are still extracted. After the whole archive has been read
 * without an outer error, parseXML is called.
 */
package com.evnonor.tools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩类
 */
public class NEWZip {
    public static void Unzip(String zipFile, String targetDir) {
        //解压缩 start
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        ZipInputStream zis = null;
        try {
            BufferedOutputStream dest = null; //缓冲输出流
            FileInputStream fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; //每个zip条目的实例

            while ((entry = zis.getNextEntry()) != null) {

                try {
                    Log.i("Unzip: ", "=" + entry);
                    int count;
                    byte data[] = new byte[BUFFER];
                    String strEntry = entry.getName();
                    // targetDir is joined to the entry name by plain concatenation, so it must end
                    // with a separator: "/data/out/" plus "a/b.txt" gives "/data/out/a/b.txt",
                    // while "/data/out" would give "/data/outa/b.txt".
                    File entryFile = new File(targetDir + strEntry);
                    // 跳过会解压到目标目录之外的条目
                    if (!entryFile.getCanonicalPath().startsWith(new File(String.valueOf(targetDir)).getCanonicalPath())) {
                        continue;
                    }
                    // 目录条目只建目录
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                        continue;
                    }
                    // Zip files need not contain directory entries before the files inside them,
                    // so the parent folders are created here when missing.
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    // zis.read returns -1 at the end of the current entry rather than the whole
                    // archive, so this loop copies exactly one entry per pass of the outer loop.
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try { dest.close(); } catch (Exception e) { }
                }
            }
            zis.close();
            // This is reached only after every entry has been handled without an exception
            // escaping to the outer catch.
            parseXML();
        } catch (Exception e) {
            e.printStackTrace();
            try { zis.close(); } catch (Exception ex) { }
        }
    }

    private static void parseXML() {
    }
}
