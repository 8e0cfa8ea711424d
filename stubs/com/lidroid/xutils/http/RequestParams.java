// Stand-in for xUtils (com.lidroid.xutils.http.RequestParams): body fields of a request, text
// fields and files, kept in the order they are added. HttpUtils sends them as multipart/form-data
// when a file is present, else as a url-encoded form.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> textParams = new LinkedHashMap<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        textParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public Map<String, String> getTextParams() {
        return textParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
