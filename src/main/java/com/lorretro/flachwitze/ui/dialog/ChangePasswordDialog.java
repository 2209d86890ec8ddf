/*
 * Collects the old password and a new one and sends both through the view model's changePassword,
 * using the inherited callback for the result. build wires the positive button, bindViews finds
 * both fields and their error layouts, and clearErrors resets both messages. On success the dialog
 * is only dismissed and the response handed to the activity; the typed passwords are not cleared
 * here.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import app.api.response.ApiResponse;

public class ChangePasswordDialog extends BaseDialog<ApiResponse> {

    private TextInputLayout oldPasswordLayout;
    private EditText oldPasswordInput;

    private TextInputLayout newPasswordLayout;
    private EditText newPasswordInput;

    public ChangePasswordDialog(MainActivity activity) {
        super(activity, R.layout.dialog_change_password);
    }

    @Override
    protected void build() {
        dialog = new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.dialog_change_password_title).setNeutralButton(R.string.cancel, null).setPositiveButton(R.string.change, null).setCancelable(true).create();
        // Setting the click listener after show, over the builder's null listener, stops
        // AlertDialog's automatic dismiss, so a failed validation leaves the typed passwords in
        // place.
        dialog.setOnShowListener(di -> {
            AlertDialog dialog = (AlertDialog) di;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                if (validator.validateChangePassword(this)) {
                    setLoading(true);
                    // The old password is the first argument and the new one the second; swapping
                    // these would send them the wrong way round.
                    activity.getViewModel().changePassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString(), callback);
                }
            });
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        oldPasswordInput = layout.findViewById(R.id.input_password);
        oldPasswordLayout = layout.findViewById(R.id.input_layout_password);

        newPasswordInput = layout.findViewById(R.id.input_password_new);
        newPasswordLayout = layout.findViewById(R.id.input_layout_password_new);
    }

    @Override
    public void clearErrors() {
        super.clearErrors();
        oldPasswordLayout.setError("");
        newPasswordLayout.setError("");
    }

    @Override
    protected void onSuccess(ApiResponse response) {
        dialog.dismiss();
        activity.handleApiResult(response, true);
    }

    public TextInputLayout getNewPasswordLayout() {
        return newPasswordLayout;
    }

    public EditText getNewPasswordInput() {
        return newPasswordInput;
    }

    public TextInputLayout getOldPasswordLayout() {
        return oldPasswordLayout;
    }

    public EditText getOldPasswordInput() {
        return oldPasswordInput;
    }
}
