/*
 * Holds the title component's title, description and number, all as strings under protostuff tags
 * 101 to 103. Any of them is null when absent, and the number stays text exactly as sent.
 */
package com.heytap.instant.game.web.proto.snippet.component.title;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;

public class TitleCompProps extends CompProps {
    @Tag(101)
    private String title;

    @Tag(102)
    private String describe;

    @Tag(103)
    private String number;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getNumber() {
        return number;
    }
}
