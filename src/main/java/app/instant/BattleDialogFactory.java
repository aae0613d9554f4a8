/*
 * Builds the user profile dialog for a given user without showing it.
 */
package app.instant;

import android.content.Context;

public class BattleDialogFactory {
    
    public static BattleUserHeadInfoDialog createUserHeadDialog(Context context, BattleUserInfo userInfo) {
        return new BattleUserHeadInfoDialog(context, userInfo);
    }
}
