package com.garritia.mcollege.view.roundedimage.bean;

/**
 * 上传结果
 * One entry of the uploadFiles answer (a JSON array in data): uri is where the server stored the
 * file, e.g. /school/abc.jpg, relative to the file root.
 */
public class FileData {

    private String uri;

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "FileData{uri='" + uri + "'}";
    }
}
