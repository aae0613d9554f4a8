/*
 * Holds one app's server-side description. fromStatusDto builds it from a status DTO, and
 * ResourceCacheEntry and other callers then read it through getters. fromStatusDto copies the DTO
 * fields and stamps the current time. It also turns the DTO's widget list into two views of the
 * same type-3 widgets: a name-keyed map of url and size for the getGameSub lookups, and a
 * subpackage list whose page data parsePageInfos reads from JSON. isReady, isInstalling, isFailed
 * and requiresNewPlatform then classify the record from its package name, ids, state and minimum
 * platform code.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.heytap.cdo.jits.domain.dto.widget.WidgetViewDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示从服务器端返回的即刻APP数据
 */
public class RemoteAppInfo implements Readiness {

    private String url;

    private String md5;

    private String headerMd5;

    /**
     * ResourceCacheEntry.needsUpdate compares this against a cache entry's size, and isReady
     * requires it to be above 0.
     */
    private long versionId;

    private String packageName;

    private long appId;

    /**
     * isInstalling matches 2 and isFailed matches -1; any other value matches neither.
     */
    private int state;

    private long size;

    private int privilege;

    private String tag;

    /**
     * fromStatusDto fills this with the local clock at conversion time, not with a server value,
     * so it records when the data was converted. needsUpdate measures its one-hour window from it.
     */
    private long updateTimestamp;

    private int appType;

    private String name;

    private String iconUrl;

    /**
     * fromStatusDto stores 0 when the DTO has no value, which makes requiresNewPlatform false.
     */
    private int minPlatCode;

    private Long categoryId;

    private String adPosId;

    private String snapshotUrl;

    private int resourceFlag;

    private String adBoxId;

    private String appOrientation;

    /**
     * Starts at 1 and keeps that value when the DTO gives no games-lobby play type.
     */
    private int gameType = 1;

    /**
     * Keyed by widget name. It starts empty so the getGameSub lookups work on a record that never
     * received widgets, until a setter replaces it.
     */
    private Map<String, GameSubInfo> gameSubInfoMap = new HashMap<>();

    /**
     * Holds one entry per type-3 widget, in the widget list's order.
     */
    private List<org.brivirel.model.SubpackageInfo> subpackageInfos = new ArrayList<>();

    private boolean supportSubpackage;

    private PluginInfo2 gamePluginInfo;

    public PluginInfo2 getGamePluginInfo() {
        return gamePluginInfo;
    }

    public void setGamePluginInfo(PluginInfo2 gamePluginInfo) {
        this.gamePluginInfo = gamePluginInfo;
    }

    public void setSupportSubpackage(boolean supportSubpackage) {
        this.supportSubpackage = supportSubpackage;
    }

    public void setAdBoxId(String adBoxId) {
        this.adBoxId = adBoxId;
    }

    public String getAdBoxId() {
        return adBoxId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setHeaderMd5(String headerMd5) {
        this.headerMd5 = headerMd5;
    }

    public long getVersionId() {
        return versionId;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }


    public int getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(int minPlatCode) {
        this.minPlatCode = minPlatCode;
    }


    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setGameSubInfoMap(Map<String, GameSubInfo> gameSubInfoMap) {
        this.gameSubInfoMap = gameSubInfoMap;
    }

    public void setSubpackageInfos(List<org.brivirel.model.SubpackageInfo> subpackageInfos) {
        this.subpackageInfos = subpackageInfos;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public void setResourceFlag(int resourceFlag) {
        this.resourceFlag = resourceFlag;
    }

    public String getAppOrientation() {
        return appOrientation;
    }

    public void setAppOrientation(String appOrientation) {
        this.appOrientation = appOrientation;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    /**
     * Some keys are shortened from the field names: versionId prints as vId, packageName as pkg
     * and appId as id.
     */
    @Override
    public String toString() {
        return "RemoteAppInfo{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", headerMd5='" + headerMd5 + '\'' +
                ", vId=" + versionId +
                ", pkg='" + packageName + '\'' +
                ", id=" + appId +
                ", state=" + state +
                ", size=" + size +
                ", privilege=" + privilege +
                ", tag='" + tag + '\'' +
                ", updateTimestamp=" + updateTimestamp +
                ", appType=" + appType +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", minPlatCode=" + minPlatCode +
                ", category=" + categoryId +
                ", adPosId='" + adPosId + '\'' +
                ", snapshotUrl='" + snapshotUrl + '\'' +
                ", mResourceFlag=" + resourceFlag +
                ", adBoxId='" + adBoxId + '\'' +
                ", appOrientation='" + appOrientation + '\'' +
                ", appGameType=" + gameType +
                ", gameSubInfoMap=" + gameSubInfoMap +
                ", mSubpackageInfos=" + subpackageInfos +
                ", supportGameSubProject=" + supportSubpackage +
                ", gamePluginInfo=" + gamePluginInfo +
                '}';
    }

    @Override
    public boolean isReady() {
        // All three conditions must hold. A package name "a.b" with appId 7 and versionId 0 is not
        // ready, because the version is 0.
        return !TextUtils.isEmpty(getPackageName()) && getAppId() > 0 && getVersionId() > 0;
    }

    public boolean isInstalling() {
        return 2 == getState();
    }

    public boolean isFailed() {
        return -1 == getState();
    }

    public boolean requiresNewPlatform() {
        // With minPlatCode 1098 this is false and with 1099 it is true. The 0 stored when the DTO
        // has no value also gives false.
        return minPlatCode != 0 && minPlatCode > 1098;
    }

    /**
     * A null DTO still yields a new record that holds only the field defaults (null strings, zero
     * numbers, gameType 1, an empty map and list). isReady reports that record as not ready.
     */
    public static RemoteAppInfo fromStatusDto(InstantStatusDto statusDto) {
        RemoteAppInfo info = new RemoteAppInfo();
        if (statusDto != null) {
            info.setUrl(statusDto.getUrl());
            info.setMd5(statusDto.getMd5());
            info.setHeaderMd5(statusDto.getHeaderMd5());
            info.setVersionId(statusDto.getvId());
            info.setPackageName(statusDto.getPkgName());
            info.setAppId(statusDto.getId());
            info.setState(statusDto.getState());
            info.setSize(statusDto.getSize());
            info.setPrivilege(statusDto.getPrivlege());
            info.setTag(statusDto.getTag());
            // The timestamp is taken here, so each conversion restarts the one-hour update window
            // in ResourceCacheEntry.needsUpdate.
            info.setUpdateTimestamp(System.currentTimeMillis());
            info.setName(statusDto.getName());
            info.setIconUrl(statusDto.getIconUrl());
            info.setMinPlatCode(statusDto.getMinPlatCode() == null ? 0 : statusDto.getMinPlatCode());
            info.setCategoryId(statusDto.getSecondCategoryId());
            //parse games parameters.
            info.setGameSubInfoMap(toGameSubInfoMap(statusDto.getWidgetList()));
            info.setSubpackageInfos(toSubpackageInfos(statusDto.getWidgetList()));
            info.setAdPosId(statusDto.getAdPosId());
            info.setSnapshotUrl(statusDto.getSnapshotUrl());

            // These three getters return boxed values, and each null check skips the unboxing so
            // the field keeps its default (0, 0 and 1). If one of them throws, the stack trace is
            // printed and the rest of this block is skipped. The fields after the block are still
            // set.
            try {
                if (statusDto.getResourceFlag() != null) {
                    info.setResourceFlag(statusDto.getResourceFlag());
                }
                if (statusDto.getAppType() != null) {
                    info.setAppType(statusDto.getAppType());
                }
                if (statusDto.getGamesLobbyPlayType() != null) {
                    info.setGameType(statusDto.getGamesLobbyPlayType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            info.setAdBoxId(statusDto.getAdBoxId());
            info.setAppOrientation(statusDto.getOrientation());
            info.setSupportSubpackage(statusDto.isSupportSubpackage());

            // Plugin info is parsed only for a non-empty string; otherwise gamePluginInfo stays
            // null.
            if(!TextUtils.isEmpty(statusDto.getPlugins())) {
                info.setGamePluginInfo(PluginInfo2.parseJson(statusDto.getPlugins()));
            }
        }
        return info;
    }

    /**
     * Returns a new list, which is empty for a null or empty input. Each type-3 widget becomes one
     * entry carrying its name, url, standalone flag, root path, size and the page infos parsed
     * from its page-info string. Widgets of other types are dropped.
     */
    public static List<org.brivirel.model.SubpackageInfo> toSubpackageInfos(List<WidgetViewDto> widgetViewDtos) {
        List<org.brivirel.model.SubpackageInfo> packageInfos = new ArrayList<>();
        if (widgetViewDtos != null && widgetViewDtos.size() > 0) {
            for (WidgetViewDto widget : widgetViewDtos) {
                if (widget.getType() == 3) {
                    org.brivirel.model.SubpackageInfo packageInfo = new org.brivirel.model.SubpackageInfo(widget.getName(), widget.getUrl(),
                            widget.isStandalone(), widget.getRootPath(), parsePageInfos(widget.getPageInfo()), widget.getSize());
                    packageInfos.add(packageInfo);
                }
            }
        }
        return packageInfos;
    }

    /**
     * Expects a JSON array of objects, and a null or empty string gives an empty list. On a
     * JSONException the error is logged and the entries parsed before the failing element are
     * still returned. For an array whose second element is not an object, the result holds only
     * the first element's entry.
     */
    public static List<org.brivirel.model.SubpackageInfo.PageInfo> parsePageInfos(String pageInfoDto){

        List<org.brivirel.model.SubpackageInfo.PageInfo> pageInfos = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(pageInfoDto)) {
                JSONArray jsonArray = new JSONArray(pageInfoDto);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    org.brivirel.model.SubpackageInfo.PageInfo pageInfo = org.brivirel.model.SubpackageInfo.PageInfo.parse(jsonObject);
                    pageInfos.add(pageInfo);
                }
            }
        } catch (JSONException e) {
            LogUtil2.error("RemoteAppInfo","parsePageBean: jsonException occurred");
        }
        return pageInfos;
    }

    /**
     * Unlike toSubpackageInfos, this needs no separate empty-input check. When two type-3 widgets
     * share a name, only the later one's url and size are kept, because put overwrites.
     */
    public static HashMap<String, GameSubInfo> toGameSubInfoMap(List<WidgetViewDto> widgetViewDtos) {
        HashMap<String, GameSubInfo> gameSubInfoHashMap = new HashMap<>();
        if (null != widgetViewDtos) {
            for (WidgetViewDto widget : widgetViewDtos) {
                if (3 == widget.getType()) {
                    gameSubInfoHashMap.put(widget.getName(), new GameSubInfo(widget.getUrl(), widget.getSize()));
                }
            }
        }
        return gameSubInfoHashMap;
    }

    /**
     * Returns null both for an unknown name and for an entry whose url is null.
     */
    public String getGameSubUrl(String subName) {
        if (gameSubInfoMap.containsKey(subName)) {
            return gameSubInfoMap.get(subName).getUrl();
        }
        return null;
    }

    /**
     * Returns 0 for an unknown name, so a result of 0 alone does not tell a missing entry from a
     * zero-size one.
     */
    public long getGameSubSize(String subName) {
        if (gameSubInfoMap.containsKey(subName)) {
            return gameSubInfoMap.get(subName).getSize();
        }
        return 0;
    }

    /**
     * Also tolerates a null map, which setGameSubInfoMap can install.
     */
    public boolean hasGameSubInfo() {
        return gameSubInfoMap != null && gameSubInfoMap.size() > 0;
    }

    /**
     * A fixed pair of url and size for one subpackage, created in toGameSubInfoMap. Its
     * package-private constructor keeps creation inside this package.
     */
    public static class GameSubInfo {
        String url;
        long size;

        GameSubInfo(String url, long size) {
            this.url = url;
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }
    }

}
