/*
 * Exposes the app's server and cache operations to the UI as a view model whose lifetime bounds
 * one repository. Every method forwards its arguments unchanged to the repository, which queues
 * the work on its own thread pool and later hands the result to the given callback on a pool
 * thread, not the main thread. No results are stored here; callers receive them only through the
 * callbacks.
 */
package app.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.api.response.ApiResponse;
import app.api.response.CommentsResponse;
import app.api.response.LikesResponse;
import app.api.response.AccountResponse;
import app.api.response.NotificationsResponse;
import app.api.response.PostResponse;
import app.api.response.PostsResponse;
import app.api.response.UserResponse;
import app.api.response.UsersResponse;
import app.net.listener.ResponseCallback;

public class FlachwitzViewModel extends AndroidViewModel {
    /**
     * Created once per view model from the application context, so the repository and its thread
     * pool last until onCleared shuts them down.
     */
    private final PostRepository repository;

    public FlachwitzViewModel(Application application) {
        super(application);
        repository = new PostRepository(application.getApplicationContext());
    }

    public void fetchUserLikes(String userId, ResponseCallback<PostsResponse> listener) {
        repository.fetchUserLikes(userId, listener);
    }

    public void fetchUserPosts(String userId, ResponseCallback<PostsResponse> listener) {
        repository.fetchUserPosts(userId, listener);
    }

    /**
     * Requests the user list with the fixed sort key "creation"; the popularity variant below uses
     * "popularity".
     */
    public void fetchUsersByCreation(ResponseCallback<UsersResponse> listener) {
        repository.fetchUsersByCreation(listener);
    }

    public void fetchUsersByPopularity(ResponseCallback<UsersResponse> listener) {
        repository.fetchUsersByPopularity(listener);
    }

    public void changeEmail(String email, ResponseCallback<ApiResponse> listener) {
        repository.changeEmail(email, listener);
    }

    public void changePassword(String oldPassword, String newPassword, ResponseCallback<ApiResponse> listener) {
        repository.changePassword(oldPassword, newPassword, listener);
    }

    /**
     * Marks notifications as read through the client's checkNotifications call; the reply arrives
     * as a plain ApiResponse.
     */
    public void markNotificationsRead(ResponseCallback<ApiResponse> listener) {
        repository.markNotificationsRead(listener);
    }

    /**
     * Deletes every cached post in the background with no callback, so callers get no signal when
     * it finishes.
     */
    public void clearCache() {
        repository.clearCache();
    }

    public void createComment(String postId, String content, ResponseCallback<ApiResponse> listener) {
        repository.createComment(postId, content, listener);
    }

    public void createPost(String content, ResponseCallback<ApiResponse> listener) {
        repository.createPost(content, listener);
    }

    public void deleteAccount(ResponseCallback<ApiResponse> listener) {
        repository.deleteAccount(listener);
    }

    public void deleteComment(String commentId, ResponseCallback<ApiResponse> listener) {
        repository.deleteComment(commentId, listener);
    }

    public void deletePost(String postId, ResponseCallback<ApiResponse> listener) {
        repository.deletePost(postId, listener);
    }

    public void editProfile(String aboutMe, String insta, ResponseCallback<ApiResponse> listener) {
        repository.editProfile(aboutMe, insta, listener);
    }

    public void likePost(String postId, ResponseCallback<ApiResponse> callback) {
        repository.likePost(postId, callback);
    }

    /**
     * Login and register both answer with an AccountResponse rather than a plain ApiResponse.
     */
    public void login(String username, String password, ResponseCallback<AccountResponse> callback) {
        repository.login(username, password, callback);
    }

    public void logout(ResponseCallback<ApiResponse> callback) {
        repository.logout(callback);
    }

    public void fetchNotifications(ResponseCallback<NotificationsResponse> callback) {
        repository.fetchNotifications(callback);
    }

    public void fetchPost(String postId, ResponseCallback<PostResponse> callback) {
        repository.fetchPost(postId, callback);
    }

    public void fetchComments(String postId, ResponseCallback<CommentsResponse> callback) {
        repository.fetchComments(postId, callback);
    }

    public void fetchLikes(String postId, ResponseCallback<LikesResponse> callback) {
        repository.fetchLikes(postId, callback);
    }

    /**
     * May call back twice, first with cached posts and then with fresh ones, or once with null
     * when neither cache nor server has anything to give; see the repository for the cases.
     */
    public void syncCreationPosts(ResponseCallback<PostsResponse> callback) {
        repository.syncCreationPosts(callback);
    }

    /**
     * The sort key goes straight to the server and nothing is cached, unlike syncCreationPosts.
     */
    public void fetchPostsSorted(String sortBy, ResponseCallback<PostsResponse> callback) {
        repository.fetchPostsSorted(sortBy, callback);
    }

    public void register(String username, String email, String password, ResponseCallback<AccountResponse> callback) {
        repository.register(username, email, password, callback);
    }

    public void reportPost(String postId, ResponseCallback<ApiResponse> callback) {
        repository.reportPost(postId, callback);
    }

    public void unlikePost(String postId, ResponseCallback<ApiResponse> callback) {
        repository.unlikePost(postId, callback);
    }

    public void fetchUser(String userId, ResponseCallback<UserResponse> callback) {
        repository.fetchUser(userId, callback);
    }

    @Override
    protected void onCleared() {
        // Without this, each cleared view model would leave its repository's pool running.
        repository.shutdown();
    }
}
