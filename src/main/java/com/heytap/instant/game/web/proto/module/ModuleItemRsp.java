/*
 * Response model for one module in a module listing. It carries display metadata, light and dark
 * icon variants, and animated-icon variants with a validity window, plus the list of pages that
 * belong to the module. Each field has a protostuff @Tag number that fixes its slot in the binary
 * encoding and a Swagger annotation that documents it in the API description. The class has no
 * logic beyond accessors and toString. Pages nest through modulePageRsps, so serializing a module
 * also serializes its pages and their card content.
 */
package com.heytap.instant.game.web.proto.module;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("ModuleItemRsp(模块)")
public class ModuleItemRsp {

    /**
     * Tag numbers 1 to 22 identify fields in the protostuff encoding. Renumbering or reusing one
     * breaks decoding of data written with the old numbers, so a new field takes the next unused
     * number rather than shifting existing ones.
     */
    @Tag(1)
    @ApiModelProperty(value = "模块id", example = "1")
    private Integer id;

    @Tag(2)
    @ApiModelProperty(value = "渠道", example = "2701")
    private Integer channel;

    @Tag(3)
    @ApiModelProperty(value = "版本", example = "1708")
    private Integer version;

    @Tag(4)
    @ApiModelProperty(value = "模块名称", example = "热门")
    private String moduleName;

    /**
     * The class only stores the sort value and never orders anything by it; a null sort is
     * allowed.
     */
    @Tag(5)
    @ApiModelProperty(value = "排序", example = "1")
    private Integer sort;

    /**
     * The documented values are 1 (appears on slide down) and 2 (always shown). As an Integer the
     * field can also be null, and nothing here checks the range.
     */
    @Tag(6)
    @ApiModelProperty(value = "出现方式", example = "1-下滑；2-常驻")
    private Integer tabType;

    @Tag(7)
    @ApiModelProperty(value = "icon-未点击", example = "http://********")
    private String icon;

    @Tag(8)
    @ApiModelProperty(value = "icon-点击", example = "http://********")
    private String iconPress;

    @Tag(9)
    @ApiModelProperty(value = "暗色icon-未点击", example = "http://********")
    private String darkIcon;

    @Tag(10)
    @ApiModelProperty(value = "暗色icon-未点击", example = "http://********")
    private String darkIconPress;

    /**
     * The state is documented as 0 for invalid and 1 for valid. Being an Integer, it may also be
     * left null when never set.
     */
    @Tag(11)
    @ApiModelProperty(value = "状态", example = "0：无效，1：有效")
    private Integer state;

    @Tag(12)
    @ApiModelProperty(value = "模块页面", example = "object")
    private List<ModulePageRsp> modulePageRsps;

    /**
     * The four *Json fields are the animated counterparts of the four static icon fields, one for
     * each light/dark and pressed/unpressed combination.
     */
    @Tag(13)
    @ApiModelProperty(value = "动态-未点击", example = "http://********")
    private String iconJson;

    @Tag(14)
    @ApiModelProperty(value = "动态-点击", example = "http://********")
    private String iconPressJson;

    @Tag(15)
    @ApiModelProperty(value = "暗色动态-未点击", example = "http://********")
    private String darkIconJson;

    @Tag(16)
    @ApiModelProperty(value = "暗色动态-点击", example = "http://********")
    private String darkIconPressJson;

    /**
     * startTime and endTime bound the period in which the animated icons apply. Both are nullable
     * Long values, and this class does not check that start precedes end.
     */
    @Tag(17)
    @ApiModelProperty(value = "动态icon生效时间", example = "http://********")
    private Long startTime;


    @Tag(18)
    @ApiModelProperty(value = "动态icon失效时间", example = "http://********")
    private Long endTime;

    /**
     * Unlike the other wrapper-typed fields, this is a primitive boolean. It defaults to false
     * when never set and cannot express an unknown value, and its getter follows the is-prefix
     * bean convention.
     */
    @Tag(19)
    @ApiModelProperty(value = "是否有搜索框", example = "false-无；true-有")
    private boolean searchBar;

    @Tag(20)
    @ApiModelProperty(value = "实验组id，埋点", example = "666666")
    private String expItemId;

    /**
     * The annotation documents this as the index of the tab shown first, with 0 as its example.
     * Nothing here checks it against any list size.
     */
    @Tag(21)
    @ApiModelProperty(value = "首次展示tab的索引", example = "0")
    private Integer  firstShowIndex;

    /**
     * The module type codes per the annotation are 1 hot, 2 ranking, 3 video, 4 category, 5
     * welfare and 6 mine. The value is stored without validation.
     */
    @Tag(22)
    @ApiModelProperty(value = "模块类型：1 热门，2 排行，3 视频，4 分类，5 福利，6 我的", example = "0")
    private Integer moduleType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getTabType() {
        return tabType;
    }

    public void setTabType(Integer tabType) {
        this.tabType = tabType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconPress() {
        return iconPress;
    }

    public void setIconPress(String iconPress) {
        this.iconPress = iconPress;
    }

    public String getDarkIcon() {
        return darkIcon;
    }

    public void setDarkIcon(String darkIcon) {
        this.darkIcon = darkIcon;
    }

    public String getDarkIconPress() {
        return darkIconPress;
    }

    public void setDarkIconPress(String darkIconPress) {
        this.darkIconPress = darkIconPress;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Returns the stored list reference itself, so a caller that modifies the returned list
     * changes this object's pages.
     */
    public List<ModulePageRsp> getModulePageRsps() {
        return modulePageRsps;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through this object.
     */
    public void setModulePageRsps(List<ModulePageRsp> modulePageRsps) {
        this.modulePageRsps = modulePageRsps;
    }

    public String getIconJson() {
        return iconJson;
    }

    public void setIconJson(String iconJson) {
        this.iconJson = iconJson;
    }

    public String getIconPressJson() {
        return iconPressJson;
    }

    public void setIconPressJson(String iconPressJson) {
        this.iconPressJson = iconPressJson;
    }

    public String getDarkIconJson() {
        return darkIconJson;
    }

    public void setDarkIconJson(String darkIconJson) {
        this.darkIconJson = darkIconJson;
    }

    public String getDarkIconPressJson() {
        return darkIconPressJson;
    }

    public void setDarkIconPressJson(String darkIconPressJson) {
        this.darkIconPressJson = darkIconPressJson;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * The getter uses the is-prefix because the field is a primitive boolean, which is how
     * bean-based serializers and Swagger discover it.
     */
    public boolean isSearchBar() {
        return searchBar;
    }

    public void setSearchBar(boolean searchBar) {
        this.searchBar = searchBar;
    }

    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }

    public Integer getFirstShowIndex() {
        return firstShowIndex;
    }

    public void setFirstShowIndex(Integer firstShowIndex) {
        this.firstShowIndex = firstShowIndex;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public String toString() {
        // Concatenates every field and prints the whole modulePageRsps list through each
        // ModulePageRsp's toString, so the output nests page and card content. String fields are
        // wrapped in single quotes, and null values print as null.
        return "ModuleItemRsp{" +
                "id=" + id +
                ", channel=" + channel +
                ", version=" + version +
                ", moduleName='" + moduleName + '\'' +
                ", sort=" + sort +
                ", tabType=" + tabType +
                ", icon='" + icon + '\'' +
                ", iconPress='" + iconPress + '\'' +
                ", darkIcon='" + darkIcon + '\'' +
                ", darkIconPress='" + darkIconPress + '\'' +
                ", state=" + state +
                ", modulePageRsps=" + modulePageRsps +
                ", iconJson='" + iconJson + '\'' +
                ", iconPressJson='" + iconPressJson + '\'' +
                ", darkIconJson='" + darkIconJson + '\'' +
                ", darkIconPressJson='" + darkIconPressJson + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", searchBar=" + searchBar +
                ", expItemId='" + expItemId + '\'' +
                ", firstShowIndex=" + firstShowIndex +
                ", moduleType=" + moduleType +
                '}';
    }
}
