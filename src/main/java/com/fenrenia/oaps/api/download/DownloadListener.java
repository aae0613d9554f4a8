package com.fenrenia.oaps.api.download;

/**
 * Hears every state change of the downloads asked for through DownloadClient.
 */
public interface DownloadListener {
    void onChange(DownloadInfo downloadInfo);
}
