/*
 * Holds one widget's description and converts it to and from WidgetViewDto. fromWidgetDto replaces
 * missing boxed numbers with 0 and a missing state with -1. toWidgetDto copies every field back,
 * reading state through getState. getState, requiresNewPlatform and isReady are chained: a ready
 * widget whose minimum platform code is above 1098 reports state 3 whatever state was stored, and
 * toWidgetDto writes that reported value.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.cdo.jits.domain.dto.widget.WidgetViewDto;

public class WidgetAppInfo implements Readiness {

    private long id;

    private long instantId;

    private String name;

    private String pkgName;

    private String path;

    private String versionName;

    private int versionCode;

    private String url;

    private String iconUrl;

    private String features;

    private String applicableScene;

    private int minPlatCode;

    private int minInstantCode;

    /**
     * Boxed so it can stay null; fromWidgetDto and toWidgetDto pass it through without a default.
     */
    private Long privilege;

    /**
     * Holds the stored state; getState may report 3 instead.
     */
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getInstantId() {
        return instantId;
    }

    public void setInstantId(long instantId) {
        this.instantId = instantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getApplicableScene() {
        return applicableScene;
    }

    public void setApplicableScene(String applicableScene) {
        this.applicableScene = applicableScene;
    }

    public int getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(int minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    public int getMinInstantCode() {
        return minInstantCode;
    }

    public void setMinInstantCode(int minInstantCode) {
        this.minInstantCode = minInstantCode;
    }

    @Override
    public String toString() {
        // Uses the state field directly, so it can print a stored state that differs from what
        // getState reports.
        return pkgName + "#" + path + "#" + id + "#" + versionCode + "#" + minPlatCode + "#" + state;
    }

    /**
     * Suppose id is 5, versionCode is 2, package and path are set and minPlatCode is 1100.
     * requiresNewPlatform is then true, so a stored state of 1 is reported as 3. With minPlatCode
     * 1098 the stored state is returned.
     */
    public int getState() {
        if (requiresNewPlatform()) {
            return 3;
        }
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getPrivilege() {
        return privilege;
    }

    public void setPrivilege(Long privilege) {
        this.privilege = privilege;
    }

    /**
     * Sets only the package name, path and state 0. Because id and versionCode stay at 0, the
     * placeholder is never ready, so getState returns the stored 0.
     */
    public static WidgetAppInfo createPlaceholder(String pkgName, String path) {
        WidgetAppInfo widgetAppInfo = new WidgetAppInfo();
        widgetAppInfo.setPkgName(pkgName);
        widgetAppInfo.setPath(path);
        widgetAppInfo.setState(0);
        return widgetAppInfo;
    }

    /**
     * A null DTO gives a blank object with null strings, zero numbers, state 0 and a null
     * privilege.
     */
    public static WidgetAppInfo fromWidgetDto(WidgetViewDto widgetViewDto) {
        WidgetAppInfo ret = new WidgetAppInfo();
        if (widgetViewDto != null) {
            ret.setId(widgetViewDto.getId() != null ? widgetViewDto.getId() : 0);
            ret.setInstantId(widgetViewDto.getInstantId() != null ? widgetViewDto.getInstantId() : 0);
            ret.setName(widgetViewDto.getName());
            ret.setPkgName(widgetViewDto.getPkgName());
            ret.setPath(widgetViewDto.getPath());
            ret.setVersionName(widgetViewDto.getVersionName());
            ret.setVersionCode(widgetViewDto.getVersionCode() != null ? widgetViewDto.getVersionCode() : 0);
            ret.setUrl(widgetViewDto.getUrl());
            ret.setIconUrl(widgetViewDto.getIconUrl());
            ret.setFeatures(widgetViewDto.getFeatures());
            ret.setApplicableScene(widgetViewDto.getApplicableScene());
            ret.setMinPlatCode(widgetViewDto.getMinPlatCode() != null ? widgetViewDto.getMinPlatCode() : 0);
            ret.setMinInstantCode(widgetViewDto.getMinInstantCode() != null ? widgetViewDto.getMinInstantCode() : 0);
            // A missing state becomes -1, distinct from the 0 used by createPlaceholder.
            ret.setState(widgetViewDto.getState() != null ? widgetViewDto.getState() : -1);
            ret.setPrivilege(widgetViewDto.getPrivlege());
        }
        return ret;
    }

    /**
     * State is read through getState, so a widget needing a newer platform round-trips with state
     * 3 instead of its stored value.
     */
    public WidgetViewDto toWidgetDto() {
        WidgetViewDto widgetViewDto = new WidgetViewDto();
        widgetViewDto.setId(getId());
        widgetViewDto.setInstantId(getInstantId());
        widgetViewDto.setName(getName());
        widgetViewDto.setPkgName(getPkgName());
        widgetViewDto.setPath(getPath());
        widgetViewDto.setVersionName(getVersionName());
        widgetViewDto.setVersionCode(getVersionCode());
        widgetViewDto.setUrl(getUrl());
        widgetViewDto.setIconUrl(getIconUrl());
        widgetViewDto.setFeatures(getFeatures());
        widgetViewDto.setApplicableScene(getApplicableScene());
        widgetViewDto.setMinPlatCode(getMinPlatCode());
        widgetViewDto.setMinInstantCode(getMinInstantCode());
        widgetViewDto.setState(getState());
        widgetViewDto.setPrivlege(getPrivilege());
        return widgetViewDto;
    }

    @Override
    public boolean isReady() {
        // Reads the path field directly, and all four conditions must hold. An id or versionCode
        // of 0, the default fromWidgetDto uses for missing values, makes the widget not ready.
        return !TextUtils.isEmpty(getPkgName()) && !TextUtils.isEmpty(path) && getId() > 0 && getVersionCode() > 0;
    }

    public boolean requiresNewPlatform() {
        // Unlike RemoteAppInfo.requiresNewPlatform, a widget that is not ready never reports
        // needing a newer platform, whatever its minPlatCode.
        return isReady() && getMinPlatCode() > 1098;
    }
}
