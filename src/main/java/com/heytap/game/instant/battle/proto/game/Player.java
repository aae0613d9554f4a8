/*
 * A protostuff message for one player: an id under tag 1, a uid under tag 2 and a robot flag under
 * tag 3. It has getters only, and toString prints all three.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

public class Player {
    @Tag(1)
    private String playerId;

    @Tag(2)
    private String uid;

    @Tag(3)
    private boolean robot;

    public String getPlayerId() {
        return playerId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isRobot() {
        return robot;
    }

    @Override
    public String toString() {
        return "Player{" +
                "playerId='" + playerId + '\'' +
                ", uid='" + uid + '\'' +
                ", robot=" + robot +
                '}';
    }
}
