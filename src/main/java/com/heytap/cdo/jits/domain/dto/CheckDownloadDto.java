/*
 * Carries a request to check whether content may be downloaded: the calling package, the rpk
 * package, the package to download, a URI, plus a timestamp, signature and nonce. It is a plain
 * bean whose fields are filled by setters and read by getters, with no checks of their own.
 * protostuff maps each field by its @Tag number, and Java serialization uses the fixed
 * serialVersionUID to match class versions.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * 检测是否可以下载内容dto
 */
public class CheckDownloadDto implements Serializable {

    private static final long serialVersionUID = -6942623030620451859L;

    /**
     * Tags 1 to 7 identify the fields in protostuff's format, so renumbering a field breaks
     * reading data written before.
     */
    @Tag(1)
    private String callingPackage;

    @Tag(2)
    private String rpkPackage;

    @Tag(3)
    private String downloadPackage;

    @Tag(4)
    private String uri;

    /**
     * Timestamp and nonce are boxed Longs, so they stay null until set.
     */
    @Tag(5)
    private Long timestamp;

    @Tag(6)
    private String sign;

    @Tag(7)
    private Long nonce;


    public String getCallingPackage() {
        return callingPackage;
    }

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    public String getRpkPackage() {
        return rpkPackage;
    }

    public void setRpkPackage(String rpkPackage) {
        this.rpkPackage = rpkPackage;
    }

    public String getDownloadPackage() {
        return downloadPackage;
    }

    public void setDownloadPackage(String downloadPackage) {
        this.downloadPackage = downloadPackage;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Long getNonce() {
        return nonce;
    }

    public void setNonce(Long nonce) {
        this.nonce = nonce;
    }

    @Override
    public String toString() {
        // Prints every field, with unset fields shown as the text null.
        return "CheckDownloadDto{" +
                "callingPackage='" + callingPackage + '\'' +
                ", rpkPackage='" + rpkPackage + '\'' +
                ", downloadPackage='" + downloadPackage + '\'' +
                ", uri='" + uri + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                ", nonce=" + nonce +
                '}';
    }
}
