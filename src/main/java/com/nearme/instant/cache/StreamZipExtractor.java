/*
 * Extractor type whose only member is a nested IOException subclass that carries a message.
 */
package com.nearme.instant.cache;

import java.io.IOException;

public class StreamZipExtractor extends ExtractorBase {
    public static class DigestNotMatchException extends IOException {
        public DigestNotMatchException(String message) {
            super(message);
        }
    }
}
