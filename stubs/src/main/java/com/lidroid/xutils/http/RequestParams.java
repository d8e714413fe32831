/*
 * Stand-in for xUtils 2's RequestParams: form fields and file parts of a request.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    public static class FilePart {
        public final String name;
        public final File file;
        public final String mimeType;

        FilePart(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    final List<String[]> fields = new ArrayList<String[]>();
    final List<FilePart> files = new ArrayList<FilePart>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.add(new FilePart(name, file, mimeType));
    }

    public List<String[]> getFields() {
        return fields;
    }

    public List<FilePart> getFiles() {
        return files;
    }
}
