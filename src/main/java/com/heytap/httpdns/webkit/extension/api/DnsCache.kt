/*
 * Declares an empty marker interface for DNS caches, with no members.
 */
package com.heytap.httpdns.webkit.extension.api

interface DnsCache
