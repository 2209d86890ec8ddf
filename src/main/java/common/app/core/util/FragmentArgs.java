package common.app.core.util;

import android.os.Bundle;

/**
 * Arguments of the pages that show one user (UserProfileFragment) or one post (PostFragment,
 * LikesFragment).
 */
public class FragmentArgs {

    public static Bundle forUser(String userId, String username) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("user_username", username);
        return bundle;
    }

    public static Bundle forPost(String postId) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        return bundle;
    }
}
