/*
 * Bottom sheet that edits two profile fields, about me and insta, and sends both through the view
 * model's editProfile with the inherited callback. populate copies the current values from the
 * User given through setUser, so setUser has to be called before populate for the fields to show
 * existing values. The close view clears only the about-me field; the send view hides the
 * keyboard, validates and submits. On success the sheet closes and the optional Refreshable
 * reloads.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.User;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;

import app.api.response.ApiResponse;
import app.shared.core.util.UiUtils;

public class EditProfileDialog extends BaseDialog<ApiResponse> {

    /**
     * Null until setUser is called; populate then leaves the fields as they are.
     */
    private User user;

    private Refreshable refreshable;

    private TextInputLayout aboutMeLayout;
    private EditText aboutMeInput;

    private TextInputLayout instaLayout;
    private EditText instaInput;

    public EditProfileDialog(MainActivity activity) {
        super(activity, R.layout.dialog_edit_profile);
    }

    @Override
    protected void build() {
        dialog = new BottomSheetDialog(activity, R.style.SheetDialog);
        dialog.setContentView(layout);

        dialog.findViewById(R.id.dismiss_dialog).setOnClickListener(view -> {
            // Only aboutMeInput is cleared here; instaInput keeps whatever was typed.
            aboutMeInput.setText("");
            dialog.dismiss();
        });
        dialog.findViewById(R.id.create_post_button).setOnClickListener(view -> {
            UiUtils.hideKeyboard(activity, layout);
            if (validator.validateEditProfile(this)) {
                setLoading(true);
                // Both fields are sent every time, including one the user left unchanged.
                activity.getViewModel().editProfile(aboutMeInput.getText().toString(), instaInput.getText().toString(), callback);
            }
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        aboutMeInput = layout.findViewById(R.id.input_about_me);
        instaInput = layout.findViewById(R.id.input_insta);

        aboutMeLayout = layout.findViewById(R.id.input_layout_about_me);
        instaLayout = layout.findViewById(R.id.input_layout_insta);
    }

    @Override
    public void clearErrors() {
        super.clearErrors();
        aboutMeLayout.setError("");
        instaLayout.setError("");
    }

    @Override
    protected void onSuccess(ApiResponse response) {
        dialog.dismiss();
        if(refreshable != null) {
            refreshable.refresh();
        }
    }

    @Override
    public void populate() {
        if(user != null) {
            // Overwrites anything typed earlier with the user's stored values.
            aboutMeInput.setText(user.getAboutMe());
            instaInput.setText(user.getInsta());
        }
    }

    public TextInputLayout getAboutMeLayout() {
        return aboutMeLayout;
    }

    public EditText getAboutMeInput() {
        return aboutMeInput;
    }

    public TextInputLayout getInstaLayout() {
        return instaLayout;
    }

    public EditText getInstaInput() {
        return instaInput;
    }

    public void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
