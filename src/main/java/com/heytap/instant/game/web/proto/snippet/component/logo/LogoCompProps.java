/*
 * Holds the logo component's one nullable show flag, serialized by protostuff under tag 101.
 */
package com.heytap.instant.game.web.proto.snippet.component.logo;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;

public class LogoCompProps extends CompProps {
    @Tag(101)
    private Boolean show;

    public Boolean getShow() {
        return show;
    }
}
