/*
 * Response model for one page inside a module. It holds the page's name, ordering, light and dark
 * icons, page type, card content, and flags for refresh and bubble display. Fields are numbered
 * with protostuff @Tag values for the binary encoding and described with Swagger annotations; the
 * class only stores values and renders them in toString. The card payload travels inside each
 * page, and each page travels inside the modulePageRsps list of a ModuleItemRsp.
 */
package com.heytap.instant.game.web.proto.module;

import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.PageDto;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("ModulePageRsp(模块页面)")
public class ModulePageRsp {

    /**
     * These tags 1 to 15 are numbered independently of ModuleItemRsp because protostuff numbers
     * fields per message. The same stability rule applies, so existing numbers must not be
     * renumbered or reused.
     */
    @Tag(1)
    @ApiModelProperty(value = "pageId", example = "1")
    private Integer pageId;

    @Tag(2)
    @ApiModelProperty(value = "页面名称", example = "精选")
    private String name;

    @Tag(3)
    @ApiModelProperty(value = "排序", example = "1")
    private Integer sort;

    @Tag(4)
    @ApiModelProperty(value = "icon-未点击", example = "http://********")
    private String icon;

    @Tag(5)
    @ApiModelProperty(value = "icon-点击", example = "http://********")
    private String iconPress;

    @Tag(6)
    @ApiModelProperty(value = "暗色icon-未点击", example = "http://********")
    private String darkIcon;

    @Tag(7)
    @ApiModelProperty(value = "暗色icon-未点击", example = "http://********")
    private String darkIconPress;

    /**
     * The page type is documented as 1 for a static page and 2 for a dynamic page. The page
     * content itself is carried separately in baseCardDto.
     */
    @Tag(8)
    @ApiModelProperty(value = "页面类型", example = "1-静态页面，2-动态页面")
    private Integer pageType;

    /**
     * This field holds a PageDto parameterized with BaseCardDto, not a single BaseCardDto. It is
     * nested into the encoding of the page and printed by toString.
     */
    @Tag(9)
    @ApiModelProperty(value = "页面内容", example = "object")
    private PageDto<BaseCardDto> baseCardDto;

    @Tag(10)
    @ApiModelProperty(value = "实验组id，埋点", example = "666666")
    private String expItemId;

    /**
     * As a primitive boolean, this field defaults to false when never set.
     */
    @Tag(11)
    @ApiModelProperty(value = "是否支持下拉刷新", example = "false-不支持，true-支持")
    private boolean pullDownRefresh;

    /**
     * For the welfare page, this is the id of the actual page it is bound to. It is kept apart
     * from pageId.
     */
    @Tag(12)
    @ApiModelProperty(value = "福利頁面-绑定的实际页面式的", example = "100001")
    private Integer actualPageId;

    /**
     * The bubble type is documented as 0 for no bubble and 1 for a new-game bubble.
     */
    @Tag(13)
    @ApiModelProperty(value = "气泡类型", example = "0:无气泡，1:新游气泡")
    private Integer bubbleType;

    /**
     * This is an Integer 0/1 flag for whether the page refreshes. It is independent of the boolean
     * pullDownRefresh, and either one can be set without the other.
     */
    @Tag(14)
    @ApiModelProperty(value = "页面是否刷新", example = "0:不刷新，1:刷新")
    private Integer pageRefresh;

    /**
     * The jump target is stored as a plain string, and this class never parses it.
     */
    @Tag(15)
    @ApiModelProperty(value = "跳转内容", example = "oap://qg/page/group?XXX")
    private String actionParam;

    public Integer getPageId() {
        return pageId;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getPageType() {
        return pageType;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    /**
     * Returns the stored PageDto reference, so changes made through it affect this page's content.
     */
    public PageDto<BaseCardDto> getBaseCardDto() {
        return baseCardDto;
    }

    public void setBaseCardDto(PageDto<BaseCardDto> baseCardDto) {
        this.baseCardDto = baseCardDto;
    }

    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }

    public boolean isPullDownRefresh() {
        return pullDownRefresh;
    }

    public void setPullDownRefresh(boolean pullDownRefresh) {
        this.pullDownRefresh = pullDownRefresh;
    }

    public Integer getActualPageId() {
        return actualPageId;
    }

    public void setActualPageId(Integer actualPageId) {
        this.actualPageId = actualPageId;
    }

    public Integer getBubbleType() {
        return bubbleType;
    }

    public void setBubbleType(Integer bubbleType) {
        this.bubbleType = bubbleType;
    }

    public Integer getPageRefresh() {
        return pageRefresh;
    }

    public void setPageRefresh(Integer pageRefresh) {
        this.pageRefresh = pageRefresh;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    @Override
    public String toString() {
        // Prints every field, with baseCardDto rendered through its own toString. String fields
        // are wrapped in single quotes, and null values print as null.
        return "ModulePageRsp{" +
                "pageId=" + pageId +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", icon='" + icon + '\'' +
                ", iconPress='" + iconPress + '\'' +
                ", darkIcon='" + darkIcon + '\'' +
                ", darkIconPress='" + darkIconPress + '\'' +
                ", pageType=" + pageType +
                ", baseCardDto=" + baseCardDto +
                ", expItemId='" + expItemId + '\'' +
                ", pullDownRefresh=" + pullDownRefresh +
                ", actualPageId=" + actualPageId +
                ", bubbleType=" + bubbleType +
                ", pageRefresh=" + pageRefresh +
                ", actionParam='" + actionParam + '\'' +
                '}';
    }
}
