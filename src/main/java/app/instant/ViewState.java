/*
 * Holds display state for one item: a title, a subtitle, content, a link and three nullable flags.
 * The flag getters treat null as false, so getEnabled, getSelected and getVisible never return
 * null.
 */
package app.instant;

public class ViewState {
    private Boolean enabled;                        // 启用标识：true：启用；false：不启用
    private String title;                           // 主标题
    private Boolean selected;                       // 选中标识：true：选中；false：未选中
    private String subtitle;                        // 副标题
    private String content;                         // 描述内容
    private Boolean visible;                        // 可见性：true：可见；false：不可见
    private String link;

    public Boolean getEnabled() {
        return enabled != null && enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Title and subtitle have setters but no getters in this class.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getSelected() {
        return selected != null && selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getVisible() {
        return visible != null && visible;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Unlike the flags, content and link are returned as stored and may be null.
     */
    public String getLink() {
        return link;
    }
}
