/*
 * An incoming protostuff message carrying one opaque byte payload under tag 1, read through its
 * only getter.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.ByteString;
import io.protostuff.Tag;

public class StartGameNotify {
    @Tag(1)
    private ByteString content;

    public ByteString getContent() {
        return content;
    }
}
