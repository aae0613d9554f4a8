/*
 * Dispatches like its parent but does not finish itself afterwards.
 */
package com.heytap.xgame.dispatch.activity;

import android.content.Intent;

public class GameOnStackDispatchActivity extends HapDispatcherActivity{

    @Override
    protected void finishDispatch(Intent intent) {
        // do nothing
    }


}
