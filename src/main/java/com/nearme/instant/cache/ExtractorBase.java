/*
 * Concrete base class with no members, extended by StreamZipExtractor.
 */
package com.nearme.instant.cache;

public class ExtractorBase {
}
