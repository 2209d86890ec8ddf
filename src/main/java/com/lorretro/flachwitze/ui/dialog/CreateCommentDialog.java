/*
 * Uses a Material bottom sheet instead of an AlertDialog, so the close and send views in its own
 * layout take the place of dialog buttons and are wired in build. The post id and the refresher
 * are set from outside, and the send step reads the id only when pressed, so a later setPostId
 * call changes which post the next comment goes to.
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

/**
 * Bottom sheet that sends a comment on the post given through setPostId. On success it closes,
 * empties the field and asks the optional listener to refresh.
 */
public class CreateCommentDialog extends BaseDialog<ApiResponse> {

    private String postId;

    /**
     * May stay null; onSuccess then skips the refresh.
     */
    private Refreshable refreshable;

    private TextInputLayout contentLayout;
    private EditText contentInput;

    public CreateCommentDialog(MainActivity activity) {
        super(activity, R.layout.dialog_create_comment);
        // Stays "-1" until setPostId is called, and that value is then sent as is.
        this.postId = "-1";
    }

    @Override
    protected void build() {
        dialog = new BottomSheetDialog(activity, R.style.SheetDialog);
        dialog.setContentView(layout);

        // The close view empties the typed comment before dismissing, so reopening the same sheet
        // starts blank.
        dialog.findViewById(R.id.dismiss_dialog).setOnClickListener(view -> {
            contentInput.setText("");
            dialog.dismiss();
        });
        dialog.findViewById(R.id.create_comment_button).setOnClickListener(view -> {
            // The keyboard is hidden before validation, so it is down both when an error shows and
            // when the request starts.
            UiUtils.hideKeyboard(activity, layout);
            if (validator.validateCreateComment(this)) {
                setLoading(true);
                // postId is read at click time, not when the sheet was built.
                activity.getViewModel().createComment(postId, contentInput.getText().toString(), callback);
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

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }
}
