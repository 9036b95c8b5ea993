/*
 * Exposes file operations to uni-app JavaScript. The four scan methods each build an extension
 * list, walk the device with ScanUtil from two roots and return the merged entries with their
 * count. The four save methods copy chosen files into per-type folders under one shared app
 * folder, giving each copy a newly generated name, and deleteFiles removes listed paths. Every
 * exposed method reports through the optional callback; with a null callback the work still runs
 * but nothing is reported. ScanUtil skips exactly the app folder, so copies saved here are not
 * picked up by later scans.
 */
package com.example.test_module;

import com.alibaba.fastjson.JSONObject;
import com.example.test_module.util.ScanUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class UniTestModule extends UniModule{
    /**
     * Holds the same path as picturesFolder.
     */
    private String phoneFolder = "/storage/emulated/0/Documents/示例应用/"+"图片";
    /**
     * Must exist before any type folder below, because the save methods create it with a
     * single-level mkdir first; ScanUtil skips this exact path when walking.
     */
    private String appFolder = "/storage/emulated/0/Documents/示例应用";
    private String picturesFolder="/storage/emulated/0/Documents/示例应用/"+"图片";
    private String voicesFolder="/storage/emulated/0/Documents/示例应用/"+"语音";
    private String videosFolder="/storage/emulated/0/Documents/示例应用/"+"视频";
    private String documentFolder="/storage/emulated/0/Documents/示例应用/"+"文档";
    // 异步方法
    // 在UniJSMethod注解中，设置uiThread真为在主线程执行，反之为子线程执行，默认为true
    @UniJSMethod(uiThread = false)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        // Replies with a fixed success code and ignores options.
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invoke(data);
        }
    }
    //扫描设备图片
    @UniJSMethod(uiThread = false)
    public void scanPictures(JSONObject options, UniJSCallback callback) {
        List<String> extensions = new ArrayList<>();
        extensions.add(".jpg");
        extensions.add(".png");
        extensions.add(".jpeg");
        extensions.add(".jp2");
        extensions.add(".gif");
        extensions.add(".tiff");
        extensions.add(".exif");
        extensions.add(".wbmp");
        extensions.add(".heic");
        extensions.add(".heif");
        // Summary appends into this list and returns the same object, so each reassignment keeps
        // one growing list: first the entries found under the shared storage root, then those
        // found from the file-system root.
        List pictureList = new ArrayList();
        pictureList = Summary(pictureList,new ScanUtil(new File("/storage/emulated/0/"),extensions).scanFiles());//按照后缀名 过滤  然后获取包含fileName fileMemory 以及路径字段的列表
        pictureList = Summary(pictureList,new ScanUtil(new File("/"),extensions).scanFiles());

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("pictureList",pictureList);
            // listSize is the merged count; for example, 3 hits under the storage root plus 2 from
            // the root gives 5.
            data.put("listSize",pictureList.size());
            callback.invoke(data);
        }

    }
    //搜索出来的语音
    @UniJSMethod(uiThread = false)
    public void scanVoices(JSONObject options, UniJSCallback callback) {
        List<String> extensions = new ArrayList<>();
        extensions.add(".aud");
        extensions.add(".amr");
        extensions.add(".mp3");
        extensions.add(".wav");
        extensions.add(".m4a");
        extensions.add(".aac");
        extensions.add(".flac");
        extensions.add(".mid");
        extensions.add(".xmf");
        extensions.add(".mxmf");
        extensions.add(".mp2");
        extensions.add(".mp1");
        // Same two-root scan and merge as scanPictures, with audio extensions.
        List voicesList = new ArrayList();
        voicesList = Summary(voicesList,new ScanUtil(new File("/storage/emulated/0"),extensions).scanFiles());//按照后缀名 过滤  然后获取包含fileName fileMemory 以及路径字段的列表
        voicesList = Summary(voicesList,new ScanUtil(new File("/"),extensions).scanFiles());//按照后缀名 过滤  然后获取包含fileName fileMemory 以及路径字段的列表
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("voiceList",voicesList);
            data.put("listSize",voicesList.size());
            callback.invoke(data);
        }
    }
    //搜索出来的视频
    @UniJSMethod(uiThread = false)
    public void scanVideos(JSONObject options, UniJSCallback callback) {
        List<String> extensions = new ArrayList<>();
        extensions.add(".mp4");
        extensions.add(".avi");
        extensions.add(".mov");
        extensions.add(".flv");
        extensions.add(".3gp");
        extensions.add(".ts");
        extensions.add(".mkv");
        // Same two-root scan and merge as scanPictures, with video extensions.
        List videosList = new ArrayList();
        videosList = Summary(videosList,new ScanUtil(new File("/storage/emulated/0/"),extensions).scanFiles());//按照后缀名 过滤  然后获取包含fileName fileMemory 以及路径字段的列表
        videosList = Summary(videosList,new ScanUtil(new File("/"),extensions).scanFiles());//按照后缀名 过滤  然后获取包含fileName fileMemory 以及路径字段的列表
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("videosList",videosList);
            data.put("listSize",videosList.size());
            callback.invoke(data);
        }
    }
    //搜索出来的文档
    @UniJSMethod(uiThread = false)
    public void scanDocument(JSONObject options, UniJSCallback callback) {
        List<String> extensions = new ArrayList<>();
        extensions.add(".txt");
        extensions.add(".doc");
        extensions.add(".docx");
        extensions.add(".pdf");
        extensions.add(".ppt");
        extensions.add(".pptx");
        extensions.add(".xls");
        extensions.add(".xlsx");
        extensions.add(".htm");
        extensions.add(".html");
        extensions.add(".wps");
        extensions.add(".xps");
        extensions.add(".xlsb");
        extensions.add(".odp");
        // Same two-root scan and merge as scanPictures, with document extensions.
        List documentList = new ArrayList();
        documentList = Summary(documentList,new ScanUtil(new File("/storage/emulated/0"),extensions).scanFiles());//按照后缀名 过滤  然后获取包含fileName fileMemory 以及路径字段的列表

        documentList = Summary(documentList,new ScanUtil(new File("/"),extensions).scanFiles());
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("documentList",documentList);
            data.put("listSize",documentList.size());
            callback.invoke(data);
        }
    }
    //合并
    public List Summary(List userList1, List<JSONObject> userList2){
        // Mutates and returns userList1 rather than building a new list, so a caller holding the
        // first list sees the added entries.
        for(JSONObject objectA:userList2){ userList1.add(objectA); }
        return userList1;
    }
    //删除文件
    @UniJSMethod(uiThread = false)
    public void deleteFiles(List<String> list,JSONObject options, UniJSCallback callback){
        String code = "success";
        // Only regular files are deleted. A missing path or a directory fails isFile, is skipped
        // and leaves code at success. A failed delete sets fail, but the loop still tries the
        // remaining paths.
        Iterator<String> picturesDeleteIterator = list.iterator();
        while (picturesDeleteIterator.hasNext()){
            String fileName = picturesDeleteIterator.next();
            File picturesDelete = new File(fileName);
            if (picturesDelete.isFile() && !picturesDelete.delete()) {
                code = "fail";
            }
        }
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", code);
            callback.invoke(data);
        }
    }
    //保存图片
    @UniJSMethod(uiThread = false)
    public void savePictures(List<String> list,JSONObject options, UniJSCallback callback) {
        //判断文件夹是否存在
        File file1 = new File(appFolder);
        // mkdir creates only one level, so the app folder must be made before the type folder
        // inside it; if either is still missing afterwards, every copy fails and code becomes
        // fail.
        if (!file1.exists()) {
            file1.mkdir();
        }
        File file = new File(picturesFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        // One failed copy turns the whole result into fail, but the rest of the list is still
        // copied.
        String code = "success";
        for (String filePath : list) {
            File saveFile = new File(filePath);
            // The target name is the generated suffix plus the source extension. A source
            // photo.png becomes 14 timestamp digits, then 1 to 4 random digits, then .png; a
            // source name without a dot gets no extension.
            String filePathLine = picturesFolder + "/"+generateSuffix()+getFileExtension(saveFile);
            //复制文件
            if (!copyFile(saveFile.getAbsolutePath(), filePathLine)) {
                code = "fail";
            }
        }

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", code);
            callback.invoke(data);
        }
    }
    //保存语音
    @UniJSMethod(uiThread = false)
    public void saveVoices(List<String> list,JSONObject options, UniJSCallback callback) {
        //判断文件夹是否存在
        File file1 = new File(appFolder);
        if (!file1.exists()) {
            file1.mkdir();
        }
        File file = new File(voicesFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        // Same flow as savePictures, writing into voicesFolder.
        String code = "success";
        for (String filePath : list) {
            File saveFile = new File(filePath);
            String filePathLine = voicesFolder + "/"+generateSuffix()+getFileExtension(saveFile);
            //复制文件
            if (!copyFile(saveFile.getAbsolutePath(), filePathLine)) {
                code = "fail";
            }
        }
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", code);
            callback.invoke(data);
        }
    }
    //保存视频
    @UniJSMethod(uiThread = false)
    public void saveVideos(List<String> list,JSONObject options, UniJSCallback callback) {
        //判断文件夹是否存在
        File file1 = new File(appFolder);
        if (!file1.exists()) {
            file1.mkdir();
        }
        File file = new File(videosFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        // Same flow as savePictures, writing into videosFolder.
        String code = "success";
        for (String filePath : list) {
            File saveFile = new File(filePath);
            String filePathLine = videosFolder + "/"+generateSuffix()+getFileExtension(saveFile);
            //复制文件
            if (!copyFile(saveFile.getAbsolutePath(), filePathLine)) {
                code = "fail";
            }
        }
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", code);
            callback.invoke(data);
        }
    }
    //保存文档
    @UniJSMethod(uiThread = false)
    public void saveDocument(List<String> list,JSONObject options, UniJSCallback callback) {
        //判断文件夹是否存在
        File file1 = new File(appFolder);
        if (!file1.exists()) {
            file1.mkdir();
        }
        File file = new File(documentFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        // Same flow as savePictures, writing into documentFolder.
        String code = "success";
        for (String filePath : list) {
            File saveFile = new File(filePath);
            String filePathLine = documentFolder + "/"+generateSuffix()+getFileExtension(saveFile);
            //复制文件
            if (!copyFile(saveFile.getAbsolutePath(), filePathLine)) {
                code = "fail";
            }
        }

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", code);
            callback.invoke(data);
        }
    }
    //获取文件后缀
    public String getFileExtension(File auditFile) {
        // Returns the text from the last dot, dot included, so a.tar.gz gives .gz. For a name with
        // no dot, lastIndexOf returns -1, substring throws, the catch swallows it and the empty
        // string comes back; a file that does not exist also yields empty.
        String extension = "";
        if (auditFile == null)
            return extension;
        try {
            if (auditFile.exists()){
                String fileName = auditFile.getName();
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
        } catch (Exception e) { }
        return extension ;
    }
    //生成后缀
    public String generateSuffix() {
        //这里以时间作为随机后缀（该方法不能保证每次都产生唯一的后缀值)
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The time has second precision and the random number is not zero-padded, so the suffix is
        // 15 to 18 characters. Two calls in the same second can draw the same number, and copyFile
        // then overwrites the earlier copy.
        String date = sdf.format(new Date());// 当前时间
        //随机生成0~9999的数
        Random r = new Random();
        int intRandom =r.nextInt(10000);//表示产生0~9999的随机数
        //拼接字符串
        StringBuffer sb = new StringBuffer();
        sb.append(date).append(intRandom);
        return sb.toString();
    }
    //复制方法，复制成功时返回true
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            // A missing source returns false without creating the target.
            if (oldFile.exists()) {
                // 文件存在时
                try (InputStream inStream = new FileInputStream(oldFile);
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    // Copies in fixed-size chunks; read returns -1 at end of stream, and only the
                    // bytes actually read are written.
                    byte[] buffer = new byte[1444];
                    int length;
                    // 将内容写到新文件当中
                    while ((length = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, length);
                    }
                }
                // Reached only after try-with-resources has closed both streams, so a failure on
                // close lands in the IOException handler and returns false.
                return true;
            }
        } catch (FileNotFoundException e) {
            // Raised for an unopenable source or a target whose folder does not exist; it is
            // caught before the broader IOException.
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("复制单个文件出错");
            e.printStackTrace();
        }
        return false;
    }
}
