/*
 * Confirmation dialog for deleting one post, chosen with setPostId before it is confirmed. Yes
 * hands the id to the view model's deletePost with the inherited callback; on success the dialog
 * closes and the optional Refreshable reloads. It uses the same message layout as the other delete
 * dialogs and only swaps the text in fillContent.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;

import app.api.response.ApiResponse;

public class DeletePostDialog extends BaseDialog<ApiResponse> {

    private String postId;

    private Refreshable refreshable;

    public DeletePostDialog(MainActivity activity) {
        super(activity, R.layout.dialog_api_with_message);
        // Sent as is if yes is pressed before setPostId is called.
        this.postId = "-1";
    }

    @Override
    protected void fillContent() {
        super.fillContent();
        ((TextView) layout.findViewById(R.id.dialog_message)).setText(R.string.dialog_delete_post_msg);
    }

    @Override
    protected void build() {
        dialog = new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.dialog_delete_post_title).setNeutralButton(R.string.cancel, null).setPositiveButton(R.string.yes, null).setNegativeButton(R.string.no, null).setCancelable(true).create();
        // The listener is attached once shown so that pressing yes does not auto-dismiss;
        // onSuccess closes the dialog instead.
        dialog.setOnShowListener(di -> {
            AlertDialog dialog = (AlertDialog) di;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                setLoading(true);
                activity.getViewModel().deletePost(postId, callback);
            });
        });
    }

    @Override
    protected void onSuccess(ApiResponse response) {
        dialog.dismiss();
        if(refreshable != null) {
            refreshable.refresh();
        }
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }
}
