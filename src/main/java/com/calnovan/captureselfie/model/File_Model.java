package com.calnovan.captureselfie.model;

/**
 * One photo of the gallery, by its file path.
 */
public class File_Model {

    private String path;

    public File_Model(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
