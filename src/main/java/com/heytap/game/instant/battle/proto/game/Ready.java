/*
 * An outgoing protostuff message with one opaque byte payload under tag 1, set through its only
 * accessor.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.ByteString;
import io.protostuff.Tag;

public class Ready {
    @Tag(1)
    private ByteString content;

    public void setContent(ByteString content) {
        this.content = content;
    }
}
