/*
 * What the player did with the rating dialog; onUnopened when the server has rating turned off.
 */
package com.dorvafen.mfsdk.listener;

public interface OnEvaluationDialogClickListener {
    void onEvaluate(float rating);

    void onCancel();

    void onUnopened();
}
