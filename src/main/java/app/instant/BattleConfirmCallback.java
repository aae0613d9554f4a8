/*
 * Two outcomes of a confirm dialog; BattleDialogs ties each one to a button.
 */
package app.instant;

public interface BattleConfirmCallback {
    void onConfirm();
    void onCancel();
}
