package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * One row of the track's global config; its controller only delivers the rows.
 */
class GlobalConfigEntity
