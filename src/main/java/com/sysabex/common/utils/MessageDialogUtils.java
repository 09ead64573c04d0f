/*
 * Shows simple alert dialogs with an OK button and an optional NO button. The shorter overloads
 * fill in defaults and delegate to the full builder method. Each button dismisses the dialog
 * before running its callback.
 */
package com.sysabex.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialogUtils {
    /**
     * Cancelable by default.
     */
    public static void showAlertDialog(Context context, final String title, final String message, final Runnable okClick, final Runnable noClick)
    {
        showAlertDialog(context, title, message, okClick, noClick, true);
    }

    /**
     * OK is always shown and its callback may be null. The NO button appears only when noClick is
     * non-null. isCancelable decides whether back or an outside touch closes the dialog without
     * any callback.
     */
    public static void showAlertDialog(Context context, final String title, final String message, final Runnable okClick, final Runnable noClick, boolean isCancelable)
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (okClick != null) {
                            okClick.run();

                        }
                    }
                });
        if (noClick != null) {
            alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    noClick.run();
                }
            });
        }

        alertBuilder.setCancelable(isCancelable);

        // show() builds and displays the dialog, so context must be able to host a window, such as
        // an Activity.
        alertBuilder.show();
    }

    public static void showAlertDialog(Context context, String message, final Runnable onOkClick)
    {
        showAlertDialog(context, message, onOkClick, true);
    }

    /**
     * Uses an empty title and no NO button, so only OK is offered.
     */
    public static void showAlertDialog(Context context, String message, final Runnable onOkClick, boolean isCancelable)
    {
        showAlertDialog(context, "", message, onOkClick, null, isCancelable);
    }
}
