/*
 * One entry of extra values, coinAmount, expAmount and popTaskTitle, carried in TaskProgressDto's
 * taskProcessExtras list under protostuff tags 1 to 3. The amounts are Integer wrappers, so an
 * unset amount reads as null, and unboxing it into an int throws NullPointerException.
 */
package com.heytap.instant.game.web.proto.userTask.instant;

import io.protostuff.Tag;

public class TaskProcessExtra {
    
    @Tag(1)
    private Integer coinAmount;
    
    @Tag(2)
    private Integer   expAmount;
    
    @Tag(3)
    private String popTaskTitle;

    public Integer getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(Integer coinAmount) {
        this.coinAmount = coinAmount;
    }

    public Integer getExpAmount() {
        return expAmount;
    }

    public void setExpAmount(Integer expAmount) {
        this.expAmount = expAmount;
    }

    public String getPopTaskTitle() {
        return popTaskTitle;
    }

    public void setPopTaskTitle(String popTaskTitle) {
        this.popTaskTitle = popTaskTitle;
    }

    @Override
    public String toString() {
        return "TaskProcessExtra{" +
                "coinAmount=" + coinAmount +
                ", expAmount=" + expAmount +
                ", popTaskTitle='" + popTaskTitle + '\'' +
                '}';
    }
}
