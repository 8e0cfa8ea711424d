package com.actions.ibluz.ota.updater;

import android.util.Log;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartSub;
import com.actions.ibluz.ota.data.xml.XmlRoot;

import util.FileNameUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Wraps one parsed XmlRoot and answers part questions by id. Every lookup scans the part list in
 * order, and the first part with a matching id wins.
 */
public class UpdatePartConfig {

    private XmlRoot rootConfig;

    /**
     * Parses the config with the Simple XML Persister; any read or mapping error is thrown to the
     * caller.
     */
    public UpdatePartConfig(InputStream in) throws Exception {
        Serializer serializer = new Persister();
        rootConfig = serializer.read(XmlRoot.class, in);
    }

    public UpdatePartConfig(File cfg) throws Exception {
        Serializer serializer = new Persister();
        rootConfig = serializer.read(XmlRoot.class, cfg);
    }

    public UpdatePartConfig(List<XmlPartConfig> partConfigs) throws Exception {
        rootConfig = new XmlRoot(partConfigs);
    }

    /**
     * Ids 1 to 15 are always rejected, even when they are configured. Zero, negative ids and ids
     * from 16 up pass only if some part carries that id.
     */
    public boolean isValidFilePartId(int id) {
        if (id > 0 && id < 16) return false;
        for (XmlPartConfig part : rootConfig.getXmlPartConfigs()) {
            if (part.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same 1 to 15 exclusion applies. Extensions are compared ignoring case, so "BIN" matches
     * a configured "bin". A part with no subs has no types, so every name fails.
     */
    public boolean isValidFilePartFileName(int partId, String fileName) {
        if (partId > 0 && partId < 16) return false;
        for (String fileFormat : getPartValidFileTypes(partId)) {
            if (fileFormat.equalsIgnoreCase(FileNameUtil.getExtension(fileName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file must be strictly smaller than the configured size; a file exactly at the limit
     * fails. An unknown id returns false.
     */
    public boolean isValidFilePartSize(int id, int fileSize) {
        if (findPartConfigById(id) != null) {
            int partMaxSize = findPartConfigById(id).getXmlPartParam().getSize();
            return partMaxSize > fileSize;
        }
        return false;
    }

    public boolean isValidFilePart(int partId, int fileSize, String filePath) {

        Log.d("UpdatePartConfig", "isValidFilePart() called with: partId = [" + partId + "], size = [" + fileSize + "], fileName = [" + filePath + "]");
        // The checks run in the order id, size, name and stop at the first failure.
        return isValidFilePartId(partId) && isValidFilePartSize(partId, fileSize) && isValidFilePartFileName(partId, filePath);
    }

    public int getPartMaxSize(int id) {
        if (findPartConfigById(id) != null) {
            return findPartConfigById(id).getXmlPartParam().getSize();
        }
        // 0 means the id is not configured.
        return 0;
    }

    public boolean getPartNeedBackUp(int id) {
        if (findPartConfigById(id) != null) {
            return findPartConfigById(id).getXmlPartParam().needBackUp();
        }
        // An unknown id defaults to needing a backup.
        return true;
    }

    public List<String> getPartFileNames(int partId) {
        // Returns an empty list, never null, for an unknown id or a part without subs.
        List<String> fileList = new ArrayList<>();
        if (findPartConfigById(partId) != null && findPartConfigById(partId).getXmlPartSubs() != null) {
            for (XmlPartSub xmlPartSub : findPartConfigById(partId).getXmlPartSubs()) {
                fileList.add(xmlPartSub.getName());
            }
        }
        return fileList;
    }

    /**
     * 获取已配置的所有文件扩展名
     */
    public List<String> getAllValidFileTypes() {
        // The set merges the same extension from several parts, so the order of the result is
        // unspecified. Only ids that pass isValidFilePartId contribute.
        Set<String> fileTypes = new HashSet<>();
        for (int id : getValidPartIds()) {
            if (findPartConfigById(id) != null && findPartConfigById(id).getXmlPartSubs() != null) {
                for (XmlPartSub xmlPartSub : findPartConfigById(id).getXmlPartSubs()) {
                    fileTypes.add(FileNameUtil.getExtension(xmlPartSub.getName()));
                }
            }
        }
        return new ArrayList<String>(fileTypes);
    }

    protected List<String> getPartValidFileTypes(int partId) {
        Set<String> fileTypes = new HashSet<>();
        if (findPartConfigById(partId) != null && findPartConfigById(partId).getXmlPartSubs() != null) {
            for (XmlPartSub xmlPartSub : findPartConfigById(partId).getXmlPartSubs()) {
                fileTypes.add(FileNameUtil.getExtension(xmlPartSub.getName()));
            }
        }
        return new ArrayList<String>(fileTypes);
    }

    private XmlPartConfig findPartConfigById(int id) {
        for (XmlPartConfig partConfig : rootConfig.getXmlPartConfigs()) {
            if (partConfig.getId() == id) {
                return partConfig;
            }
        }
        return null;
    }

    public String getPartDescriptionById(int id) {
        for (XmlPartConfig partConfig : rootConfig.getXmlPartConfigs()) {
            if (partConfig.getId() == id) {
                return partConfig.getDescription();
            }
        }
        // null when no part has this id.
        return null;
    }

    /**
     * Keeps config order. An id configured twice appears twice.
     */
    public List<Integer> getValidPartIds() {
        List<Integer> list = new ArrayList<>();
        for (XmlPartConfig part : rootConfig.getXmlPartConfigs()) {
            if (isValidFilePartId(part.getId())) {
                list.add(part.getId());
            }
        }
        return list;
    }

}
