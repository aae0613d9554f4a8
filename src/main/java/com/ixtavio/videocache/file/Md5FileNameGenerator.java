/*
 * Builds a cache file name from a URL: the MD5 digest computed by ProxyCacheUtils over the whole
 * URL, followed by a dot and the URL's extension when getExtension finds a short one after the
 * last slash.
 */
package com.ixtavio.videocache.file;

import android.text.TextUtils;

import com.ixtavio.videocache.ProxyCacheUtils;

public class Md5FileNameGenerator implements FileNameGenerator{

    private static final int MAX_EXTENSION_LENGTH = 4;//文件后缀长度

    @Override
    public String generate(String url) {

        String extension = getExtension(url);

        String name = ProxyCacheUtils.computeMD5(url);

        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {

        String extension = "";
        //返回字符串中最后一个点的位置
        int dotIndex = url.lastIndexOf('.');
        //返回最后一个斜杠的索引
        int slashIndex = url.lastIndexOf('/');
        // The extension after the dot may be at most four characters, and the dot must come after
        // the last slash: for "a/v.mp4", 3 + 2 + 4 = 9 > 7, so "mp4" is kept.
        if (dotIndex != -1 && dotIndex > slashIndex
                && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        }
        return extension;
    }

}
