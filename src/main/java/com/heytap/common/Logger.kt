package com.heytap.common

/**
 * The same logger under another name.
 */
typealias Logger = Logger2
