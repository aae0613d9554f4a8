/*
 * Holds only the nested BattleCallback interface, with a plain action and an indexed action.
 */
package app.instant;

public class BattleCallbackHolder {

    public interface BattleCallback {
        void onAction();
        void onActionIndex(int index);
    }
}
