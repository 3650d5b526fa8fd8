/*
 * Creates centered, focusable popup windows whose normal dismiss can be redirected. With a dismiss
 * listener set, dismiss only reports a request, and fourceDismiss is then the one call that closes
 * the window and reports onDismiss.
 */
package com.orange.view.loading;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowFactory {

    public static QqWindow newInstance(Activity activity, View contentView, int width, int height) {
        return new QqWindow(contentView, width, height);
    }

    /**
     * A plain dismiss request (an outside touch, back) goes to onRequestDismiss and leaves the
     * window open; only fourceDismiss closes it.
     */
    public static class QqWindow extends PopupWindow {
        private QqWindowDismissListener dismissListener;

        QqWindow(View contentView, int width, int height) {
            // The last argument makes the window focusable, so it receives key events such as
            // back.
            super(contentView, width, height, true);
            // The background drawable is set transparent so only the content view is seen.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        public void setTouchOutsideDismissable(boolean dismissable) {
            setOutsideTouchable(dismissable);
        }

        public void setOnCustomDismissListener(QqWindowDismissListener listener) {
            dismissListener = listener;
        }

        public void show(Activity activity) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        @Override
        public void dismiss() {
            if (dismissListener == null) {
                super.dismiss();
            } else {
                dismissListener.onRequestDismiss();
            }
        }

        public void fourceDismiss() {
            // isShowing is read before super.dismiss, so onDismiss fires only when a shown window
            // actually closed, not on a repeated call.
            boolean wasShowing = isShowing();
            super.dismiss();
            if (wasShowing && dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        public interface QqWindowDismissListener {
            void onDismiss();

            void onRequestDismiss();
        }
    }
}
