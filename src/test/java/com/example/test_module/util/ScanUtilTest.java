/*
 * Tests ScanUtil directly on a temporary folder: how getFileSize writes sizes, and how scanFiles
 * matches the whole extension.
 */
package com.example.test_module.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScanUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String make(String name, long length) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (RandomAccessFile content = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact size without writing any content.
            content.setLength(length);
        }
        return file.getPath();
    }

    @Test
    public void sizeIsWrittenInBytesKilobytesOrMegabytes() throws Exception {
        ScanUtil util = new ScanUtil(folder.getRoot(), Arrays.asList(".txt"));
        // Below 1024 the size stays in bytes.
        assertEquals("1023B", util.getFileSize(make("a.txt", 1023)));
        // 1536 / 1024 = 1.5, written with two decimals as 1.50KB.
        assertEquals("1.50KB", util.getFileSize(make("b.txt", 1536)));
        // 1572864 bytes / 1024 / 1024 = 1.5, written as 1.50MB.
        assertEquals("1.50MB", util.getFileSize(make("c.txt", 3 * 1024 * 1024 / 2)));
    }

    @Test
    public void extensionIsMatchedWhole() throws Exception {
        make("a.jpg.bak", 1);
        make("b.jpgx", 1);
        make("d.jp", 1);
        make("e.jpg", 1);
        // Only e.jpg ends in exactly .jpg; the others add to, run past or fall short of the
        // extension.
        List list = new ScanUtil(folder.getRoot(), Arrays.asList(".jpg")).scanFiles();
        assertEquals(1, list.size());
        assertEquals("e.jpg", ((JSONObject) list.get(0)).getString("fileName"));
    }
}
