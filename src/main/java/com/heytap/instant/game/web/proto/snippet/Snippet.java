/*
 * A snippet wraps one Body, which holds its components.
 */
package com.heytap.instant.game.web.proto.snippet;

import io.protostuff.Tag;

public class Snippet {
    @Tag(1)
    private Body body;

    public Body getBody() {
        return body;
    }
}
