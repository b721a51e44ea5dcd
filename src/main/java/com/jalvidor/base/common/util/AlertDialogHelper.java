/*
 * Builds and shows a standard two-button confirm dialog. Button clicks are routed to plain view
 * click listeners instead of dialog listeners.
 */
package com.jalvidor.base.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialogHelper {

    /**
     * Shows a dialog with a confirm and a cancel button. Either button closes the dialog and then
     * calls its listener with the button itself.
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                         String okText, final View.OnClickListener okListener,
                                         String cancelText, final View.OnClickListener cancelListener) {
        // One listener serves both buttons; the clicked button's id decides which caller listener
        // runs.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the actual button view, so callers receive the widget that was tapped.
                View button = ((AlertDialog) dialog).getButton(which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    okListener.onClick(button);
                } else {
                    // Any button other than the positive one lands here. Neither listener is
                    // null-checked, so both must be given.
                    cancelListener.onClick(button);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, click)
                .setNegativeButton(cancelText, click)
                .show();
    }
}
