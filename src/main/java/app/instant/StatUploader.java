/*
 * Declares the upload step; its result becomes the return value of StatReporter4.report.
 */
package app.instant;

import java.util.Map;

/**
 * 统一统计上报抽象。
 */
public interface StatUploader {
    boolean upload(String category, String event, long duration, Map<String, String> attachments);
}
