/*
 * Walks a directory tree depth-first from the root given to the constructor. For each entry whose
 * extension is in the constructor's list, it collects a JSON entry holding the absolute path, the
 * last-modified day, a formatted size and the name. scanFiles drives the walk, hands back a copy
 * of the collected entries and resets the internal list, so a second call on the same instance
 * starts empty. The walk skips the app folder and any entry whose canonical path differs from its
 * plain location, which keeps symbolic links from repeating storage or looping.
 */
package com.example.test_module.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanUtil extends UniModule{
    private File scanFile;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Accumulates across the recursive calls and is replaced by a new list after each scanFiles.
     */
    private List<JSONObject> list = new ArrayList<>();
    private List<String> extensions = new ArrayList<>();

    public ScanUtil(File scanFile,List<String> extensions){
        this.scanFile = scanFile;
        // Copies the caller's extensions into this instance's own list, so later changes to the
        // caller's list do not alter the filter.
        Copy(this.extensions,extensions);
    }
    // 异步方法
    // 在UniJSMethod注解中，设置uiThread真为在主线程执行，反之为子线程执行，默认为true
    @UniJSMethod(uiThread = false)
    public List scanFiles() {
        distributePictures(this.scanFile);
        List list1 = new ArrayList();
        for(int i=0;i<this.list.size();i++){
            list1.add(this.list.get(i));
        }
        this.list = new ArrayList<>();
        return list1;
    }
    //检索设备内资源文件夹
    @UniJSMethod(uiThread = false)
    public void distributePictures(File folder){
        // Files fail isDirectory and return at once, so recursing on every entry below only
        // descends into folders that are not links.
        if (folder.isDirectory()&&!"/storage/emulated/0/Documents/示例应用".equals(folder.getAbsolutePath())&&!isLink(folder) ) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (int i=0;i<files.length;i++){
                    String ext = getFileExtension(files[i]);
                    // The filter runs on every entry, directories included, so a folder whose name
                    // ends in a listed extension is also recorded.
                    if (guolu(ext,this.extensions,files[i].getName())){
                        Date d = new Date();
                        d.setTime(files[i].lastModified());
                        JSONObject json = new JSONObject();
                        json.put("position",files[i].getAbsolutePath());
                        json.put("date",sdf.format(d));
                        json.put("fileMemory",getFileSize(files[i].getAbsolutePath()));
                        json.put("fileName",files[i].getName());
                        this.list.add(json);
                    }
                    distributePictures(files[i]);
                }
            }
        }
    }
    //是否为链接（如/sdcard指向已扫描的存储，或指回上层目录而无法结束）
    public boolean isLink(File file){
        try {
            File parent = file.getParentFile();
            // An ordinary entry's canonical path equals its parent's canonical path joined with
            // its name, while a symbolic link resolves elsewhere and differs. A path that cannot
            // be resolved counts as a link and is skipped; the root has no parent, so it is never
            // treated as one.
            return parent != null && !file.getCanonicalPath().equals(new File(parent.getCanonicalPath(), file.getName()).getPath());
        } catch (IOException e) {
            return true;
        }
    }
    //获取出现次数
    public Integer countString(String str,String key){
        int i=0;
        int leng=str.length();
        // Moves one character past the start of each match, so overlapping matches count:
        // countString("aaa", "aa") returns 2.
        while(str.indexOf(key)!=-1){
            str=str.substring(str.indexOf(key)+1,str.length());
            i++;
        }
        return i;
    }
    //转换文件大小
    public String getFileSize(String filePath) {
        try {
            // 1、获取文件的大小
            File file = new File(filePath);
            // Integer division picks the unit, then float division gives two decimals. For 1536
            // bytes, 1536/1024 = 1, so the result is 1.50KB; 1023 bytes stays 1023B, and a missing
            // file has length 0 and gives 0B.
            long length = file.length();
            //格式化小数
            DecimalFormat format = new DecimalFormat("0.00");
            //3、转换文件的单位  倍数为1024 1024*1024 必须转换为浮点型
            if (length / (1024 * 1024 * 1024) >= 1) {
                //大于1GB
                return format.format((float) length / (1024 * 1024 * 1024)) + "GB";
            } else if (length / (1024 * 1024) >= 1) {
                //大于1MB
                return format.format((float) length / (1024 * 1024)) + "MB";
            } else if (length / 1024 >= 1) {
                //大于1KB
                return format.format((float) length / 1024) + "KB";
            } else {
                //不足1KB
                return length + "B";
            }
        } catch (Exception e) {
            return null;
        }
    }
    public Boolean guolu(String ext,List<String> list,String fileName){
        // Extensions compare case-sensitively, so .JPG does not match .jpg. A matching name that
        // starts with a dot, such as .thumb.jpg, is rejected.
        for (String value : list) {
            if (value.equals(ext)) {
                if (fileName.startsWith(".")){
                    return false;
                }
                return true;
            }
        }
        return false;
    }
    //复制
    public List Copy(List<String> userList1, List<String> userList2){
        // Appends into the first list and returns that same list.
        for(String objectA:userList2){ userList1.add(objectA); }
        return userList1;
    }

    //获取文件后缀
    @UniJSMethod(uiThread = false)
    public String getFileExtension(File auditFile) {
        // Same rule as in UniTestModule: the text from the last dot, or empty when there is no dot
        // or the file is missing.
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
}
