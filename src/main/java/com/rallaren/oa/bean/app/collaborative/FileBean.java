/*
 * Serializable record of one file entry, holding five independent String fields with plain
 * accessors and no logic.
 */
package com.rallaren.oa.bean.app.collaborative;

import java.io.Serializable;

public class FileBean implements Serializable {
    private String fid;
    private String files;
    private String fileEntity;
    /**
     * fileName and filename are two separate fields whose accessors differ only in letter case.
     * Setting one leaves the other unchanged, so code that reads the wrong one sees null.
     */
    private String fileName;
    private String filename;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getFileEntity() {
        return fileEntity;
    }

    public void setFileEntity(String fileEntity) {
        this.fileEntity = fileEntity;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
