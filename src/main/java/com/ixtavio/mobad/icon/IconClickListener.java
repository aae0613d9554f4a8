/*
 * Callback that receives the clicked view, the recorded touch positions, the ad item and the click
 * area.
 */
package com.ixtavio.mobad.icon;

import android.view.View;

import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.model.data.AdItemData;

public interface IconClickListener {
    public void onClick(View source, int[] pos, AdItemData adItemData, AdClickArea adClickArea);
}
