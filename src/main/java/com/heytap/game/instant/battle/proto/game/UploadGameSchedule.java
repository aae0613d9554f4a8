/*
 * An outgoing protostuff message with one int under tag 1; it has a setter and a toString but no
 * getter.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

public class UploadGameSchedule {
    /**
     * 加载进度
     */
    @Tag(1)
    private int schedule;

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    @Override
    public String toString() {
        return "UploadGameSchedule{" +
                "schedule=" + schedule +
                '}';
    }
}
