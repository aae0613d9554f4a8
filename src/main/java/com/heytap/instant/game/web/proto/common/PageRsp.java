/*
 * Wraps one page of results with a flag telling the client whether paging has ended. The flag
 * defaults to true, and the four-argument constructor recomputes it from the totals.
 */
package com.heytap.instant.game.web.proto.common;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 分页通用
 */
@ApiModel("PageRsp(分页类)")
public class PageRsp<T> {

    @Tag(1)
    @ApiModelProperty("数据集合")
    private List<T> datas;
    /**
     * 是否结束
     */
    @Tag(2)
    @ApiModelProperty(value = "分页是否结束，true结束 false未结束", example = "true")
    private Boolean end = true;

    public PageRsp() {

    }

    /**
     * end is true only when currentPage equals the zero-based index of the last page. With 25
     * items at 10 per page, 25/10 gives 2, so page 2 ends. With 20 items the division gives 2,
     * which is decremented to 1 because it was exact. With 0 items the result is 0. A pageSize of
     * 0 throws ArithmeticException, and a null total or pageSize throws on unboxing.
     */
    public PageRsp(List<T> datas, Integer total, Integer currentPage, Integer pageSize) {
        this.datas = datas;
        Integer pageCount = total/pageSize;
        if (total % pageSize == 0 && total > 0) {
            if ((--pageCount).equals(currentPage)) {
                end = true;
            } else {
                end = false;
            }
        } else {
            if (pageCount.equals(currentPage)) {
                end = true;
            } else {
                end = false;
            }
        }
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public Boolean getEnd() {
        return end;
    }

    public void setEnd(Boolean end) {
        this.end = end;
    }
}
