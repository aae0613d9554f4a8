package com.ixtavio.mobad.model.data;

/**
 * 素材文件: one file (image) of an ad's material.
 */
public class MaterialFileData {
    private String url;

    public String getUrl() {
        return url;
    }
}
