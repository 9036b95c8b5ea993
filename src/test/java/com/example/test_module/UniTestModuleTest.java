/*
 * Runs the TestModule module end to end through the external command stubs/phone, given the
 * temporary storage root, the module name, a method and JSON arguments. Each run prints one JSON
 * object, which is parsed as the result. Files made under the temporary folder are expected to
 * appear to the module under /storage/emulated/0/, both as the paths it reports and as the paths
 * it accepts.
 */
package com.example.test_module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Calls the module as a page would, through stubs/phone, on a storage folder made here. */
public class UniTestModuleTest {
    /**
     * Each row gives the method suffix, the result key holding the list, a sample file name whose
     * extension picks the kind, and the folder under Documents/示例应用 where saved files of that kind
     * go.
     */
    private static final String[][] KINDS = {
        {"Pictures", "pictureList", "a.jpg", "图片"},
        {"Voices", "voiceList", "a.mp3", "语音"},
        {"Videos", "videosList", "a.3gp", "视频"},
        {"Document", "documentList", "a.pdf", "文档"},
    };

    /**
     * A fresh folder for each test, so files made by one test never show up in another test's
     * scan.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private JSONObject call(String method, String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = "stubs/phone";
        command[1] = storage.getRoot().getPath();
        command[2] = "TestModule";
        command[3] = method;
        System.arraycopy(args, 0, command, 4, args.length);
        // Errors from the process go straight to the test's output; only standard output is
        // parsed.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The output is read to its end before waitFor, so the process cannot block on a full pipe
        // while the test waits for it to exit.
        JSONObject result = JSON.parseObject(process.getInputStream(), JSONObject.class);
        // A nonzero exit fails the call even when some JSON was printed.
        assertEquals(0, process.waitFor());
        return result;
    }

    private File make(String path, String text) throws Exception {
        File file = new File(storage.getRoot(), path);
        // Missing parent folders are created; an existing folder is left as is, and an existing
        // file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void testAsyncFuncAnswersSuccess() throws Exception {
        // Compares the exact serialized text, so any extra key in the result fails.
        assertEquals("{\"code\":\"success\"}", call("testAsyncFunc", "{}").toJSONString());
    }

    @Test
    public void scanListsEachKindOnceButHiddenOtherAndSavedFiles() throws Exception {
        for (String[] kind : KINDS) {
            make("Download/" + kind[2], "12345");
            make("Download/." + kind[2], "hidden");
            make("Documents/示例应用/" + kind[3] + "/saved" + kind[2], "saved");
        }
        // The link points from Download/back to the storage root, so a scan that followed it would
        // reach Download again and list its files twice or loop.
        Files.createSymbolicLink(new File(storage.getRoot(), "Download/back").toPath(), Paths.get(".."));
        for (String[] kind : KINDS) {
            JSONObject result = call("scan" + kind[0], "{}");
            JSONArray list = result.getJSONArray(kind[1]);
            // One match per kind: the dot-named copy and the copy already in the app folder must
            // both be left out.
            assertEquals(kind[0], 1, list.size());
            assertEquals(1, result.getIntValue("listSize"));
            JSONObject file = list.getJSONObject(0);
            assertEquals(kind[2], file.getString("fileName"));
            assertEquals("/storage/emulated/0/Download/" + kind[2], file.getString("position"));
            // The content 12345 is five bytes, written as 5B.
            assertEquals("5B", file.getString("fileMemory"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), file.getString("date"));
        }
    }

    @Test
    public void saveCopiesEachKindIntoTheAppFolderUnderANewName() throws Exception {
        for (String[] kind : KINDS) {
            make("Download/" + kind[2], kind[0]);
            // The paths come as a JSON array in device form, followed by an empty options object.
            assertEquals("success", call("save" + kind[0], "[\"/storage/emulated/0/Download/" + kind[2] + "\"]", "{}").getString("code"));
            File[] saved = new File(storage.getRoot(), "Documents/示例应用/" + kind[3]).listFiles();
            assertEquals(kind[0], 1, saved.length);
            assertNotEquals(kind[2], saved[0].getName());
            // For a.jpg the saved name must differ from it yet still end in .jpg.
            assertTrue(saved[0].getName().endsWith(kind[2].substring(1)));
            // The content equals the text written just before, so the saved file is a
            // byte-for-byte copy.
            assertArrayEquals(kind[0].getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved[0].toPath()));
        }
        // Read permission is removed for every user, so the save below is expected to answer fail.
        assertTrue(make("Download/b.jpg", "x").setReadable(false, false));
        assertEquals("fail", call("savePictures", "[\"/storage/emulated/0/Download/b.jpg\"]", "{}").getString("code"));
    }

    @Test
    public void deleteRemovesListedFilesAndLeavesFolders() throws Exception {
        File picture = make("DCIM/a.jpg", "x");
        File kept = make("DCIM/b.jpg", "x");
        // The list names a folder too; the call still succeeds, yet only the listed file goes and
        // its neighbour stays.
        assertEquals("success", call("deleteFiles", "[\"/storage/emulated/0/DCIM/a.jpg\",\"/storage/emulated/0/DCIM\"]", "{}").getString("code"));
        assertFalse(picture.exists());
        assertTrue(kept.exists());
    }
}
