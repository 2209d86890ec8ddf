/*
 * Bottom sheet for writing a new post: the close view clears the text and dismisses, and the send
 * view hides the keyboard, validates and submits the text through the view model's createPost with
 * the inherited callback. On success the sheet closes, the text is cleared and the Refreshable, if
 * one was set, is asked to reload. Unlike the comment sheet there is no target id; only the
 * content is sent.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;

import app.api.response.ApiResponse;
import app.shared.core.util.UiUtils;

public class CreatePostDialog extends BaseDialog<ApiResponse> {

    /**
     * Null unless setRefreshable was called; onSuccess checks for that.
     */
    private Refreshable refreshable;

    private TextInputLayout contentLayout;
    private EditText contentInput;

    public CreatePostDialog(MainActivity activity) {
        super(activity, R.layout.dialog_create_post);
    }

    @Override
    protected void build() {
        dialog = new BottomSheetDialog(activity, R.style.SheetDialog);
        dialog.setContentView(layout);

        dialog.findViewById(R.id.dismiss_dialog).setOnClickListener(view -> {
            contentInput.setText("");
            dialog.dismiss();
        });
        dialog.findViewById(R.id.create_post_button).setOnClickListener(view -> {
            UiUtils.hideKeyboard(activity, layout);
            if (validator.validateCreatePost(this)) {
                setLoading(true);
                activity.getViewModel().createPost(contentInput.getText().toString(), callback);
            }
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        contentInput = layout.findViewById(R.id.input_content);
        contentLayout = layout.findViewById(R.id.input_layout_content);
    }

    @Override
    public void clearErrors() {
        super.clearErrors();
        contentLayout.setError("");
    }

    @Override
    protected void onSuccess(ApiResponse response) {
        dialog.dismiss();
        // Clearing here means the next opening of this same sheet starts with an empty field.
        contentInput.setText("");
        if(refreshable != null) {
            refreshable.refresh();
        }
    }

    public TextInputLayout getContentLayout() {
        return contentLayout;
    }

    public EditText getContentInput() {
        return contentInput;
    }

    public void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }
}
