/*
 * Protostuff key-value pair with getters, setters and a toString that shows both parts in quotes.
 */
package com.heytap.cdo.jits.domain.dto.cloudStorage;

import io.protostuff.Tag;

public class OptionKVDataDto {
    @Tag(1)
    private String key;

    @Tag(2)
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null part still appears between quotes, for example OptionKVDataDto{key='k',
        // value='null'}.
        return "OptionKVDataDto{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
