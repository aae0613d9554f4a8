/*
 * Builds an ApkInfo for a download URL. It fetches JSON from that URL with "&resType=api"
 * appended, then reads the version, developer, privacy link and a semicolon-separated permission
 * list from the "data" object. getApkInfo drives the flow: fetchApkInfoJson returns the raw body
 * as text, and parseApkInfo turns that text into an ApkInfo. Each permission is looked up in a
 * description table that loadPermissionDesc reads from a bundled asset and that a static field
 * keeps for all later calls. Failures at any step are logged and become null or an empty string
 * rather than exceptions.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.io.file.FileTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.func.mixnet.api.MixNet;
import com.ixtavio.cmn.func.mixnet.api.NetRequest;
import com.ixtavio.cmn.func.mixnet.api.NetResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

public class ApkInfoParser {

    /**
     * Plain holder filled by parseApkInfo. permissions maps a display title, or the raw permission
     * name when no title is known, to a description that may be empty. It stays null when the
     * response lists no permissions.
     */
    public static class ApkInfo {
        public String developerName;
        public HashMap<String, String> permissions;
        public String versionName;
        public String privacyUrl;

        public void setDeveloperName(String name) {
            this.developerName = name;
        }

        public void setPermissions(HashMap<String, String> perms) {
            this.permissions = perms;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        /**
         * Wraps each string field in single quotes, so a missing value prints as 'null'. The map
         * prints through its own toString.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ApkInfo{");
            builder.append("developerName=").append("'" + this.developerName + "'");
            builder.append(", versionName=").append("'" + this.versionName + "'");
            builder.append(", privacyUrl=").append("'" + this.privacyUrl + "'");
            builder.append(", permissions=").append(this.permissions);
            builder.append('}');
            return builder.toString();
        }
    }

    /**
     * Lazily filled by getPermissionDesc. Once it holds an object it is reused for the life of the
     * process.
     */
    private static JSONObject permissionDescCache;

    /**
     * Returns null for a null context, an empty URL, an empty response body, a non-zero "ret", a
     * missing "data" object, or any exception. It passes the application context on, so the cached
     * description table never holds the caller's Activity.
     */
    public static ApkInfo getApkInfo(Context context, String apkUrl) {
        try {
            if (context == null || TextUtils.isEmpty(apkUrl)) {
                LogTool.d("ApkInfoParser", "null apk url");
                return null;
            }
            Context appCtx = context.getApplicationContext();
            String apkInfo = fetchApkInfoJson(appCtx, apkUrl);
            if (TextUtils.isEmpty(apkInfo)) {
                LogTool.d("ApkInfoParser", "null apk json");
                return null;
            }
            return parseApkInfo(appCtx, apkInfo);
        } catch (Exception e) {
            LogTool.i("ApkInfoParser", "", e);
        }
        return null;
    }

    /**
     * Appends with "&", so the URL must already carry a query string; for example "x?a=1" becomes
     * "x?a=1&resType=api".
     */
    public static String appendResType(String url) {
        return url + "&resType=api";
    }

    /**
     * If the asset is missing or unreadable, loadPermissionDesc returns null and nothing is
     * cached, so the next call tries to load it again.
     */
    public static JSONObject getPermissionDesc(Context context) {
        if (permissionDescCache == null) {
            permissionDescCache = loadPermissionDesc(context);
        }
        return permissionDescCache;
    }

    /**
     * Makes a blocking GET, so it must not run on the main thread. Lines are concatenated without
     * their line breaks, which keeps JSON intact. Returns "" on bad input or on a request failure;
     * if reading breaks partway, whatever text was read so far is returned.
     */
    public static String fetchApkInfoJson(Context context, String apkUrl) {
        if ((context == null) || (TextUtils.isEmpty(apkUrl))) {
            return "";
        }
        NetRequest request = new NetRequest.Builder().setUrl(appendResType(apkUrl)).setHttpMethod("GET").build();
        StringBuilder sb = new StringBuilder();
        NetResponse response = null;
        try {
            response = MixNet.getInstance().execSync(context, request);
            if (response.inputStream != null) {
                BufferedReader reader = null;
                InputStreamReader streamReader = null;
                try {
                    streamReader = new InputStreamReader(response.inputStream);
                    reader = new BufferedReader(streamReader);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (Exception e) {
                    LogTool.i("ApkInfoParser", "", e);
                } finally {
                    if (response.inputStream != null) response.inputStream.close();
                    if (reader != null) {
                        reader.close();
                    }
                    if (streamReader != null) streamReader.close();
                }
            }

            LogTool.dArray("ApkInfoParser", "execute apkInfo", new Object[] { request, response });
        } catch (Exception e) {
            LogTool.i("ApkInfoParser", "", e);
        } finally {
            // Runs on every path out of the try, including after an exception, so the response is
            // always released once it exists.
            if (response != null) {
                response.close();
            }
        }
        return sb.toString();
    }

    /**
     * Reads the bundled asset as UTF-8 text and parses it as one JSON object. parseApkInfo expects
     * this object to be keyed by permission name, with each value holding "title" and "desc".
     * Returns null if the asset is missing, empty, or not valid JSON.
     */
    public static final JSONObject loadPermissionDesc(Context context) {
        JSONObject result = null;
        InputStream fileInputStream = null;
        long startTime = System.currentTimeMillis();
        try {
            fileInputStream = context.getAssets().open("opos_mob_gdt_permission_desc.ini");
            // available() is only a hint, but a value of 0 here is treated as an empty file, and
            // null is returned without parsing.
            if ((fileInputStream != null) && (fileInputStream.available() > 0)) {
                LogTool.d("ApkInfoParser", "fileInputStream=" + fileInputStream.available());
                byte[] bytes = FileTool.inputStream2Bytes(fileInputStream);
                if ((bytes != null) && (bytes.length > 0)) {
                    LogTool.d("ApkInfoParser", "bytes=" + bytes.length);
                    String arrayJson = new String(bytes, 0, bytes.length, "UTF-8");
                    result = new JSONObject(arrayJson);
                }
            } else {
                LogTool.d("ApkInfoParser", "fileInputStream=null.");
            }
        } catch (Exception e) {
            LogTool.w("ApkInfoParser", "", e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogTool.w("ApkInfoParser", "", e);
                }
            }
        }
        LogTool.d("ApkInfoParser", "get apk config cost time = " + (System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Builds the ApkInfo from the response JSON. Missing string fields come back from optString as
     * "", not null. If an exception happens after the object is created, the partly filled object
     * is still returned instead of null.
     */
    private static ApkInfo parseApkInfo(Context appCtx, String decodeApkInfo) {
        if (TextUtils.isEmpty(decodeApkInfo)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        LogTool.d("ApkInfoParser", "decode Json apk info = " + decodeApkInfo);
        ApkInfo apkInfo = null;
        try {
            JSONObject rootJson = new JSONObject(decodeApkInfo);
            // A missing "ret" falls back to -1, so only an explicit 0 is accepted as success.
            if (rootJson.optInt("ret", -1) != 0) {
                LogTool.d("ApkInfoParser", "error result");
                return null;
            }
            JSONObject data = rootJson.optJSONObject("data");
            if (data == null) {
                LogTool.d("ApkInfoParser", "data null");
                return null;
            }
            String permissions = null;
            apkInfo = new ApkInfo();
            apkInfo.setVersionName(data.optString("versionName"));
            apkInfo.setDeveloperName(data.optString("authorName"));
            apkInfo.setPrivacyUrl(data.optString("privacyAgreement"));
            permissions = data.optString("permissions");
            if (!TextUtils.isEmpty(permissions)) {
                // Strip a surrounding ["..."] wrapper before splitting
                if ((permissions.startsWith("[\"")) && (permissions.endsWith("\"]"))) {
                    permissions = permissions.substring(2, permissions.length() - 2);
                }
                // Example: "a;;b;" splits into "a", "" and "b", because Java's split drops
                // trailing empty strings; the empty middle token is then skipped by the check
                // below.
                String[] permissionArray = permissions.split(";");
                HashMap<String, String> permissionDescMap = new HashMap();
                JSONObject root = getPermissionDesc(appCtx);
                for (int i = 0; i < permissionArray.length; i++) {
                    String permission = permissionArray[i];
                    if (!TextUtils.isEmpty(permission)) {
                        if (root != null) {
                            // Three outcomes: an entry with a non-empty title maps that title to
                            // its "desc"; an entry with an empty title adds nothing; no entry, or
                            // no table, maps the raw name to "". Because titles are the keys, two
                            // permissions that share a title collapse into one entry, and the
                            // later description wins.
                            JSONObject permissionContent = root.optJSONObject(permission);
                            if (permissionContent != null) {
                                String title = permissionContent.optString("title");
                                if (!TextUtils.isEmpty(title)) {
                                    permissionDescMap.put(title, permissionContent.optString("desc", ""));
                                }
                                LogTool.d("ApkInfoParser", "add permissionContent = " + permissionContent);
                            } else {
                                permissionDescMap.put(permission, "");
                            }
                        } else {
                            permissionDescMap.put(permission, "");
                        }
                    }
                }
                apkInfo.setPermissions(permissionDescMap);
            }
            LogTool.dArray("ApkInfoParser", "apkInfo = ", new Object[] { apkInfo.permissions });
        } catch (Exception e) {
            LogTool.i("ApkInfoParser", "", e);
        }
        LogTool.d("ApkInfoParser", "get gdt apk info cost time" + (System.currentTimeMillis() - startTime));
        return apkInfo;
    }
}
