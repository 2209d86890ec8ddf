package com.lorretro.flachwitze.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorretro.flachwitze.ui.MainActivity;

import app.api.response.ApiResponse;
import app.net.listener.ResponseCallback;

/**
 * A form that sends one API request. Subclasses bind their views, build the dialog and handle a
 * successful answer; a failed or missing answer goes to the activity's API result handling.
 */
public abstract class BaseDialog<T extends ApiResponse> {

    protected final MainActivity activity;
    protected final View layout;
    protected final InputValidator validator;
    protected Dialog dialog;

    /**
     * Answers arrive on a worker thread; the callback moves to the UI thread and ends loading.
     */
    protected final ResponseCallback<T> callback;

    public BaseDialog(MainActivity activity, int layoutRes) {
        this.activity = activity;
        this.layout = LayoutInflater.from(activity).inflate(layoutRes, activity.getRootLayout(), false);
        this.validator = new InputValidator(activity);
        this.callback = response -> activity.runOnUiThread(() -> {
            setLoading(false);
            if (response != null && response.isSuccess()) {
                onSuccess(response);
            } else {
                activity.onApiResult(response);
            }
        });

        bindViews();
        fillContent();
        build();
    }

    protected void bindViews() {
    }

    protected void fillContent() {
    }

    public void clearErrors() {
    }

    public void populate() {
    }

    /**
     * While a request runs, the form and its send button are disabled.
     */
    public void setLoading(boolean loading) {
        setEnabled(layout, !loading);
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!loading);
        }
    }

    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    public void showDialog() {
        clearErrors();
        populate();
        dialog.show();
    }

    protected abstract void build();

    protected abstract void onSuccess(T response);
}
