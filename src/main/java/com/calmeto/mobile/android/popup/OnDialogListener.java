/*
 * Receives DefaultDialog button clicks: true for confirm, false for cancel.
 */
package com.calmeto.mobile.android.popup;

public interface OnDialogListener{
    void onDialogConfirm(DefaultDialog dialog, boolean isConfirm);
}
