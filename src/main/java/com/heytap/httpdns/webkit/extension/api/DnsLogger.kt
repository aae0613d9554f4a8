/*
 * Declares an empty marker interface for DNS logging, with no members.
 */
package com.heytap.httpdns.webkit.extension.api

interface DnsLogger
