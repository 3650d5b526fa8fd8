/*
 * Builds and shows a non-cancelable alert whose two buttons run caller listeners. The Builder
 * fills the fields, show creates the platform dialog, and the buttons get their own click handlers
 * after it is shown, so a listener that returns false keeps the dialog open.
 */
package com.orange.view.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.view.View;

/**
 * An alert with an HTML message and a submit and a cancel button; a button closes it when its
 * listener returns true.
 */
public class UIAlertDialog {
    private String message;
    private String submitLabel;
    private String cancelLabel;
    private DialogItemClickListener submitListener;
    private DialogItemClickListener cancelListener;
    private AlertDialog dialog;

    public void show(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(submitLabel, null)
                .setNegativeButton(cancelLabel, null)
                .setCancelable(false)
                .create();
        // getButton has the buttons only once the dialog is shown, so binding must follow show.
        dialog.show();
        bindButton(AlertDialog.BUTTON_POSITIVE, submitListener);
        bindButton(AlertDialog.BUTTON_NEGATIVE, cancelListener);
    }

    private void bindButton(int which, final DialogItemClickListener listener) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener closes the dialog on click; otherwise the listener's return
                // value decides.
                if (listener == null || listener.onClick(UIAlertDialog.this)) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and build hands it back, so building twice
         * gives the same dialog.
         */
        private final UIAlertDialog alertDialog = new UIAlertDialog();

        public Builder setMessage(String message) {
            alertDialog.message = message;
            return this;
        }

        public Builder setSubmitClickListener(String label, DialogItemClickListener listener) {
            alertDialog.submitLabel = label;
            alertDialog.submitListener = listener;
            return this;
        }

        public Builder setCancelClickListener(String label, DialogItemClickListener listener) {
            alertDialog.cancelLabel = label;
            alertDialog.cancelListener = listener;
            return this;
        }

        public UIAlertDialog build() {
            return alertDialog;
        }
    }

    public interface DialogItemClickListener {
        /**
         * @return true to close the dialog
         */
        boolean onClick(UIAlertDialog alertDialog);
    }
}
