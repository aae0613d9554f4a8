/*
 * Carries the serialized properties of the app details component: a display title, the developer,
 * two permission lists, a privacy jump value, and the package, app and version identifiers.
 * Protostuff maps each field by its tag number, so 101 to 108 must stay unique and unchanged for
 * old and new payloads to decode alike. The getters and setters hold no logic and pass the stored
 * references through as they are.
 */
package com.heytap.instant.game.web.proto.snippet.component.info;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;

import java.util.List;

public class AppInfoCompProps extends CompProps {
    /**
     * A new instance starts with this fixed title; setTitle replaces it, and passing null leaves
     * the title null.
     */
    @Tag(value = 101)
    private String title = "详细信息";
    @Tag(value = 102)
    private String developer;
    /**
     * Ordinary and sensitive permissions are kept in separate lists, and each stays null until
     * set, so readers must handle null as well as empty.
     */
    @Tag(value = 103)
    private List<PermissionContent> conventionalPermission;
    @Tag(value = 104)
    private List<PermissionContent> sensitivePermission;
    @Tag(value = 105)
    private String privacyJump;
    @Tag(value = 106)
    private String pkgName;
    /**
     * Boxed, so an absent app id reads as null rather than zero.
     */
    @Tag(value = 107)
    private Long appId;
    @Tag(value = 108)
    private String versionId;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getPrivacyJump() {
        return privacyJump;
    }

    public void setPrivacyJump(String privacyJump) {
        this.privacyJump = privacyJump;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PermissionContent> getConventionalPermission() {
        return conventionalPermission;
    }

    public void setConventionalPermission(List<PermissionContent> conventionalPermission) {
        this.conventionalPermission = conventionalPermission;
    }

    public List<PermissionContent> getSensitivePermission() {
        return sensitivePermission;
    }

    public void setSensitivePermission(List<PermissionContent> sensitivePermission) {
        this.sensitivePermission = sensitivePermission;
    }

    /**
     * String fields are wrapped in single quotes and lists print through their own toString, so an
     * unset list shows as null.
     */
    @Override
    public String toString() {
        return "AppInfoCompProps{" +
                "title='" + title + '\'' +
                ", developer='" + developer + '\'' +
                ", conventionalPermission=" + conventionalPermission +
                ", sensitivePermission=" + sensitivePermission +
                ", privacyJump='" + privacyJump + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", appId=" + appId +
                ", versionId='" + versionId + '\'' +
                '}';
    }
}
