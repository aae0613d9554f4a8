package com.ixtavio.videocache.sourcestorage;

/**
 * Keeps nothing.
 */
public class NoSourceInfoStorage implements SourceInfoStorage {
}
