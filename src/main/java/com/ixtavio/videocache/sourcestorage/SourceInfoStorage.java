package com.ixtavio.videocache.sourcestorage;

/**
 * Where the cache keeps what it learned about each video source.
 */
public interface SourceInfoStorage {
}
