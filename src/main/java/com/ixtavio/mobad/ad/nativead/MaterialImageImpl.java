package com.ixtavio.mobad.ad.nativead;

/**
 * An image material given by its url and md5.
 */
public class MaterialImageImpl implements MaterialImage {

    private final String url;
    private final String md5;

    public MaterialImageImpl(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
