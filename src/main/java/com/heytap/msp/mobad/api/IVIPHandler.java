/*
 * Two-method interface: promote receives a page string and onVipExercise an int type.
 */
package com.heytap.msp.mobad.api;

public interface IVIPHandler {
    void promote(String promotePage);

    void onVipExercise(int type);
}
