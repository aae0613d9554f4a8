/*
 * A picture card holding its pictures, read back after protostuff deserialization.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class PictureCardDto extends BaseCardDto {
    /**
     * Tag 51, the same first tag GameCardDto uses for its own fields.
     */
    @Tag(51)
    private List<PictureDto> pictureDtos;

    public List<PictureDto> getPictureDtos() {
        return pictureDtos;
    }

    @Override
    public String toString() {
        return "PictureCardDto{" +
                "pictureDtos=" + pictureDtos +
                '}';
    }
}
