package app.instant;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 统计数据上报，以JSON方式POST到指定地址。
 */
class StatisticUploader implements InitCallback {


    /**
     * Empty input is reported synchronously on the caller's thread through onError(-1, ...).
     * Otherwise the post runs on a new thread. onComplete then runs on that thread after an HTTP
     * 200, and onError(-1, ...) after any other response or an exception. The callback may be null.
     */
    @Override
    public void upload(int id, String key, List<String> list, UploadCallback callback) {
        if (list == null || list.isEmpty()) {
        	if (callback != null) {
                callback.onError(-1, "数据为空");
            }
            return;
        }

        // The builder's output is checked as well, so an empty build result is reported the same
        // way as an empty list.
        final String data = StatisticDataBuilder.build(list);

        if (TextUtils.isEmpty(data)) {
            if (callback != null) {
                callback.onError(-1, "数据为空");
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // key is used as the target URL. The JSON is encoded with the platform default
                // charset, which is UTF-8 on Android.
                String responseBody = postBytes(data.getBytes(), key);
                Log.i("StatisticUploaderImpl", "PostUtils:" + responseBody);
                if (callback != null) {
                    if (responseBody == null) {
                        callback.onError(-1, "上报失败");
                    } else {
                        callback.onComplete();
                    }
                }
            }
        }).start();
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread. Returns the body only for HTTP
     * 200, and null for any other code. Exceptions are only printed, and null is returned for them
     * too.
     */
    public static String postBytes(byte[] bytes, String url) {
        Map<String, String> headers = HeaderMap.create();

        // Put after the HeaderMap entries, so it replaces any Content-Type they already hold.
        headers.put("Content-Type", "application/json");

        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        try {
            URL downloadUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) downloadUrl.openConnection();
            httpURLConnection.setRequestMethod("POST");
            // 30 s each for connect and read. A slow server can hold the worker thread for a long
            // time.
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    httpURLConnection.setRequestProperty(key, headers.get(key));
                }
            }
            // 获取HttpURLConnection对象对应的输出流
            outputStream = httpURLConnection.getOutputStream();
            // 发送请求参数
            outputStream.write(bytes);
            // flush输出流的缓冲
            outputStream.flush();
            int responseCode = httpURLConnection.getResponseCode();
            Log.e("PostUtils", "code=" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                inputStream.close();
                bos.close();
                return new String(bos.toByteArray());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on every path, including after an exception. Errors from closing the
            // stream are only printed.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
