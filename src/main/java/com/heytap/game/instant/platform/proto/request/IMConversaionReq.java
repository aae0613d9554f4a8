/*
 * Request carrying the caller's id and a list of partner ids (fOids) as Longs, serialized by
 * protostuff under tags 1 and 2.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

import java.util.List;

public class IMConversaionReq {

    //unionId
    @Tag(1)
    private String id;

    //结交伙伴
    @Tag(2)
    private List<Long> fOids;

    @Override
    public String toString() {
        return "IMConversaionReq{" +
                "id='" + id + '\'' +
                ", fOids=" + fOids +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The list is stored and returned as given, so outside edits to it change this request.
     */
    public List<Long> getfOids() {
        return fOids;
    }

    public void setfOids(List<Long> fOids) {
        this.fOids = fOids;
    }
}
