/*
 * Helpers for text re-encoding and for the FilePathItem lists of a folder listing. Listings become
 * maps keyed "_flag", "_index", "_name" and "_id" for display, a path is joined from a list of
 * such maps by "_name", and map lists are copied one level deep. The sorter puts folders before
 * files, orders each group by name with a Chinese collator, and takes items out of the caller's
 * list as it moves them into a new one.
 */
package com.jieli.bluetoothcontrol;

import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils
{
    private static final String TAG = "Utils";
    
    /**
     * Decodes with the platform default charset, then re-encodes as GBK; returns null only when
     * GBK is unsupported.
     */
    public byte[] getGBK(byte[] utf8bytes)
    {
        String strTmp = new String(utf8bytes);
        try {
            byte[] bst =  strTmp.getBytes("GBK");
            return bst;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static String getUnicodeString(String keyword)
    {
        String unicode = "";

        try {
            // The UTF-16LE bytes are decoded with the platform default charset, so the result
            // reinterprets the code-unit bytes rather than holding the same text; keyword is
            // returned unchanged if the encoding is unsupported.
            byte uniBytes[] = keyword.getBytes("UTF-16LE");
            unicode = new String(uniBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return keyword;
        }

        return unicode;
    }
    
    public static String getPathFromPathinfo(List<Map<String, String>> pathinfo)
    {
        if (pathinfo == null || pathinfo.size() <= 0)
            return null;
        
        // Joins names with "/": maps named a and b give "a/b".
        String path = pathinfo.get(0).get("_name");
        for (int i = 1; i < pathinfo.size(); i++) {
            path += ("/" + pathinfo.get(i).get("_name"));
        }
        
        return path;
    }

    public static boolean isStringEquals(String a, String b)
    {
        if (a == null && b == null)
            return true;

        // A null a with a non-null b falls through to false.
        if (a != null)
            return a.equals(b);
        
        return false;
    }
    
    public static List<Map<String, String>> cloneMapList(List<Map<String, String>> srcList)
    {
        if (srcList == null)
            return null;

        Map<String, String> smap = null;
        Map<String, String> tmap = null;

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        for (int i=0; i<srcList.size(); i++) {
            smap = srcList.get(i);
            tmap = new HashMap<String, String>();

            // Each map is copied into a new HashMap, so changing the copies leaves the source maps
            // as they were; the String values are shared.
            tmap.putAll(smap);

            list.add(tmap);
        }

        return list;
    }
    
    public static List<Map<String, String>> getShownListFromFilePathItemList(List<FilePathItem> itemList)
    {
        if (itemList == null || itemList.size() <= 0)
            return null;
        
        List<Map<String, String>> shownList = new ArrayList<Map<String, String>>();
        
        FilePathItem item = null; 
        Map<String, String> map = null;
        
        for (int i=0; i<itemList.size(); i++) {
            item = itemList.get(i);
            map = new HashMap<String, String>();
            // "0" marks a folder and "1" a file; names are trimmed for display.
            map.put("_flag", item.mIsPath ? "0" : "1");
            map.put("_index", Integer.toString(item.mFileNumber));
            map.put("_name", item.mShowName.trim());
            map.put("_id", Integer.toString(item.mId));  
            shownList.add(map);
        }
        
        return shownList;
    }

    // Folders first, then files, each group ordered by name with Chinese collation
    public static List<FilePathItem> sortFilePathItemList(List<FilePathItem> fileList)
    {
        // Lists of zero or one item come back as the same object; larger lists produce a new list
        // and have their moved items removed.
        if (fileList == null || fileList.size() <= 1)
            return fileList;

        Collator cmp = Collator.getInstance(Locale.CHINA);
        
        List<String> pathList = new ArrayList<String>();
        List<String> fileNameList = new ArrayList<String>();
        
        FilePathItem item = null;
        List<FilePathItem> tmpFileList = new ArrayList<FilePathItem>();
        
        for (int i=0; i<fileList.size(); i++) {
            item = fileList.get(i);
            
            if (item.isPath()) {
                pathList.add(item.mShowName);
            }
            else {
                fileNameList.add(item.mShowName);
            }
        }
    
        String[] strArrPath = null;
        String[] strArrFile = null;
        
        if (pathList.size() > 0) {
            strArrPath = new String[pathList.size()];
            pathList.toArray(strArrPath);
            
            // The CHINA collator orders names by locale rules rather than by raw char codes.
            Arrays.sort(strArrPath,cmp);
            
            for (int i=0; i<strArrPath.length; i++) {
                for (int j=0; j<fileList.size(); j++) {
                    item = fileList.get(j);
                    if (item.mIsPath && strArrPath[i].equals(item.mShowName)) {
                        tmpFileList.add(item);
                        // Removing an item and stepping j back keeps the next item from being
                        // skipped; if two folders share a name, the first pass over that name
                        // moves both and the second finds none, so each item moves once.
                        fileList.remove(j);
                        j--;
                    }
                }
            }
        }
        
        if (fileNameList.size() > 0) {
            strArrFile = new String[fileNameList.size()];
            fileNameList.toArray(strArrFile);
            
            Arrays.sort(strArrFile,cmp);
            
            for (int i=0; i<strArrFile.length; i++) {
                for (int j=0; j<fileList.size(); j++) {
                    item = fileList.get(j);
                    // Files are matched the same way, after every folder, so the result lists
                    // folders first.
                    if (!item.mIsPath && strArrFile[i].equals(item.mShowName)) {
                        tmpFileList.add(item);
                        fileList.remove(j);
                        j--;
                    }
                }
            }
        }
        
        return tmpFileList;
    }
}
