package com.nearme.network.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * An answer from the network engine. The body is either read in full (data) or left as a stream
 * for the reader to consume and close.
 */
public class NetworkResponse implements Serializable {

    public String protocol;
    /**
     * The server confirmed that the cached copy is still current (304).
     */
    public boolean notModified;
    public int statusCode;
    public String statusMsg;
    public Map<String, String> headers;
    public byte[] data;

    private transient InputStream inputStream;
    private long receivedResponseAtMillis;
    private long sentTimeMillis;
    private String url;
    private String serverIp;
    private List<String> resolvedIps;

    public int getCode() {
        return statusCode;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * Reads the whole body the first time it is asked for, then closes the stream.
     */
    public byte[] getData() {
        if (data == null && inputStream != null) {
            try (InputStream in = inputStream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                inputStream = null;
            }
        }
        return data;
    }

    public InputStream getInputStrem() {
        return inputStream;
    }

    public void updateInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setReceivedResponseAtMillis(long receivedResponseAtMillis) {
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    public void setSentTimeMillis(long sentTimeMillis) {
        this.sentTimeMillis = sentTimeMillis;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The IP the answer came from.
     */
    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * The IPs the host resolved to for this call.
     */
    public void setResolvedIps(List<String> resolvedIps) {
        this.resolvedIps = resolvedIps;
    }

    @Override
    public String toString() {
        return "NetworkResponse{" + statusCode + " " + statusMsg + ", url=" + url + ", ip=" + serverIp
                + ", resolved=" + resolvedIps + ", sent=" + sentTimeMillis + ", received="
                + receivedResponseAtMillis + "}";
    }
}
