/*
 * Groups an id, a display name and a File. One constructor sets all three and the empty one relies
 * on setters. The name is stored apart from the File, so it need not match the file's own name.
 */
package com.rallaren.oa.bean;

import java.io.File;

public class FileBean {
    private String fid;
    private String fileName;
    private File fileEntity;

    public String getFid() {
        return fid;
    }

    public File getFileEntity() {
        return fileEntity;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileEntity(File fileEntity) {
        this.fileEntity = fileEntity;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FileBean(String fid, String fileName, File fileEntity) {
        this.fid = fid;
        this.fileName = fileName;
        this.fileEntity = fileEntity;
    }

    public FileBean() {
    }
}
