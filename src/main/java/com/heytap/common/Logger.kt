package com.heytap.common

/**
 * The same logger under its other names.
 */
typealias Logger = Logger2

typealias h = Logger2
