package com.fenrenia.oaps.api.download;

/**
 * Hears every state change of the downloads asked for through a_2.
 */
public interface g {
    void a(d downloadInfo);
}
