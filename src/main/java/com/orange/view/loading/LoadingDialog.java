/*
 * Shows a full-window loading overlay over an activity and removes it again. showDialog first
 * dismisses any current overlay through hiddenDialog, then builds a new instance whose constructor
 * wraps a LoadingView in a QqWindow, stores the caller's listener and shows the window; when the
 * window dismisses, the view is destroyed and the listener called. The instance and window live in
 * static fields, so one overlay is tracked at a time and every static method acts on the most
 * recently created one.
 */
package com.orange.view.loading;

import android.app.Activity;
import android.view.ViewGroup;

import com.orange.core.utils.RunnableHandler;

public class LoadingDialog {

    private static volatile LoadingDialog loadingDialog;

    /**
     * Static, so each new instance overwrites the window that setTouchOutsideDismissable,
     * isShowing and hiddenDialog act on.
     */
    private static PopupWindowFactory.QqWindow qqWindow;
    private LoadingView loadingView;

    private OnDismissListener onDismissListener;

    public LoadingDialog(Activity activity) {
        loadingView = new LoadingView(activity);
        // The overlay covers the whole window.
        qqWindow = PopupWindowFactory.newInstance(activity, loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qqWindow.setTouchOutsideDismissable(false);
        qqWindow.setOnCustomDismissListener(new PopupWindowFactory.QqWindow.QqWindowDismissListener() {
            @Override
            public void onDismiss() {
                if (loadingView != null) {
                    loadingView.onDestroy();
                }
                if(onDismissListener != null){
                    onDismissListener.onDismiss();
                }
            }

            @Override
            public void onRequestDismiss() {
                // A dismiss request leads to fourceDismiss only when the window reports outside
                // touches as allowed; otherwise it is ignored and the overlay stays until
                // hiddenDialog.
                if(qqWindow != null && qqWindow.isOutsideTouchable()){
                    qqWindow.fourceDismiss();
                }
            }
        });
    }

    public static void setTouchOutsideDismissable(boolean isOutSideTouchable) {
        if (qqWindow != null) {
            qqWindow.setTouchOutsideDismissable(isOutSideTouchable);
        }
    }

    /**
     * 显示加载对话框
     */
    public static void showDialog(Activity activity, OnDismissListener onDismissListener) {
        try {
            // hiddenDialog runs its work at once on the UI thread. Off the UI thread it posts it,
            // and that posted reset may run after the new window is assigned below and null it
            // out again.
            hiddenDialog();
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.onDismissListener = onDismissListener;
            setTouchOutsideDismissable(false);
            qqWindow.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载对话框
     */
    public static void hiddenDialog() {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (qqWindow != null) {
                        try {
                            qqWindow.fourceDismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Both fields are reset even if dismissing threw, so isShowing reports false
                // afterwards.
                loadingDialog = null;
                qqWindow = null;

            }
        });
    }

    public static boolean isShowing() {
        if (qqWindow != null && qqWindow.isShowing()) {
            return true;
        }
        return false;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
