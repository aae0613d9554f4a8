/*
 * Shortens a string with a trailing ellipsis so it fits a given pixel width when drawn with a
 * TextView's paint, and returns the text unchanged when it already fits.
 */
package com.nearme.play.sdk.utils;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

public class TextEllipsizer {

    /**
     * 将传入的文本根据TextView的限制进行省略号处理。
     * @param view TextView实例，用于获取文本显示的相关属性，如字体大小，并测量文本的宽度。
     * @param text 需要处理的文本字符串。
     * @param allowMaxWidth 允许显示的最大宽度，超过这个宽度的文本将被省略。
     * @return 根据传入的宽度限制处理后的文本字符串。如果原始文本未超过最大宽度，则返回原文本。
     */
    public static String ellipsize(TextView view, String text, float allowMaxWidth) {
        // Null text stays null; a missing view or paint returns the text without measuring it.
        if (text == null) {
            return null;
        }
        if (view == null) {
            return text;
        }
        // getPaint returns the view's own paint, so the size set below changes that paint itself.
        TextPaint textPaint = view.getPaint();
        if (textPaint == null) {
            return text;
        }
        // 设置TextPaint的字体大小为TextView的字体大小，以确保测量宽度的准确性。
        textPaint.setTextSize(view.getTextSize());
        // 测量文本的实际宽度。
        float textMaxWidth = textPaint.measureText(text);
        // 如果测量的最大宽度超过允许的最大宽度，则进行文本的省略号处理。
        if (textMaxWidth > allowMaxWidth) {
            // 使用TextUtils.ellipsize方法进行文本的省略号处理。
            return TextUtils.ellipsize(text, textPaint, allowMaxWidth, TextUtils.TruncateAt.END).toString();
        }
        // 如果文本未超过允许的最大宽度，则直接返回原文本。
        return text;
    }
}
