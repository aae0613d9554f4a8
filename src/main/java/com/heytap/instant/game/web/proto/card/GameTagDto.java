/*
 * A single game tag, carrying only its display name under wire number 1.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

public class GameTagDto {
    @Tag(1)
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GameTagDto{" +
                "name='" + name + '\'' +
                '}';
    }
}
