/*
 * Runs every server call and the post cache work off the calling thread by queuing each request as
 * one task on a fixed pool of four threads. Most methods call the matching ApiClient method and
 * pass its result unchanged to the callback from the pool thread. Only syncCreationPosts and
 * clearCache touch the local post table through the dao. Because several tasks can run at once,
 * results may arrive in a different order than the calls were made.
 */
package app.data;

import android.content.Context;

import com.lorretro.flachwitze.api.db.ApiDatabase;
import com.lorretro.flachwitze.api.db.PostDao;
import com.lorretro.flachwitze.api.db.pojo.Post;

import app.api.response.ApiResponse;
import app.api.response.CommentsResponse;
import app.api.response.LikesResponse;
import app.api.response.AccountResponse;
import app.api.response.NotificationsResponse;
import app.api.response.PostResponse;
import app.api.response.PostsResponse;
import app.api.response.UserResponse;
import app.api.response.UsersResponse;
import app.net.api.ApiClient;
import app.net.listener.ResponseCallback;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostRepository {
    private final PostDao dao;
    private final ApiClient apiClient;
    /**
     * Four worker threads: up to four requests run in parallel and further ones wait in the pool's
     * queue, e.g. a likePost followed quickly by unlikePost may reach the server in either order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Builds a private ApiClient for this repository and takes the dao from the database returned
     * by ApiDatabase.getInstance.
     */
    public PostRepository(Context context) {
        dao = ApiDatabase.getInstance(context).postDao();
        apiClient = new ApiClient(context);
    }

    public void likePost(String postId, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.likePost(postId)));
    }

    public void login(String username, String password, ResponseCallback<AccountResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.login(username, password)));
    }

    public void logout(ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.logout()));
    }

    public void fetchNotifications(ResponseCallback<NotificationsResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getNotifications()));
    }

    public void fetchPost(String postId, ResponseCallback<PostResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getPost(postId)));
    }

    public void fetchComments(String postId, ResponseCallback<CommentsResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getPostComments(postId)));
    }

    public void fetchLikes(String postId, ResponseCallback<LikesResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getPostLikes(postId)));
    }

    // Delivers the cached posts first, then replaces the cache when the server returns different ones.
    public void syncCreationPosts(ResponseCallback<PostsResponse> callback) {
        executor.execute(() -> {
            // The cache is read first; an empty array still counts as a cache and is delivered,
            // only null skips the first callback.
            Post[] cached = dao.getCreationPosts();
            boolean sentCache = false;

            if (cached != null) {
                callback.onResult(new PostsResponse(cached));
                sentCache = true;
            }

            // Traced: with cache A and server returning A, the callback fires once with A; with
            // cache A and server B, it fires with A then B; with no cache and server B, once with
            // B; with a failed or null reply, the cache alone or null.
            PostsResponse response = apiClient.getPosts("creation");
            if (response != null && response.isSuccess()) {
                Post[] fresh = response.getPosts();
                if (!Arrays.equals(cached, fresh)) {
                    // Old creation rows are removed before the fresh ones go in, so the table
                    // holds only the latest server list.
                    dao.deleteCreationPosts();
                    for (Post post : fresh) {
                        // Each fresh post is tagged with the same creation key used for the
                        // request before being stored.
                        post.setSortBy("creation");
                    }
                    dao.insertPosts(fresh);
                    // Returning here skips the fallback below, since a result has just been
                    // delivered.
                    callback.onResult(response);
                    return;
                }
            }

            // Reached after a failed request or unchanged posts; null tells a caller with no
            // cached data that nothing could be loaded, so callbacks here must accept null.
            if (!sentCache) callback.onResult(null);
        });
    }

    public void fetchPostsSorted(String sortBy, ResponseCallback<PostsResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getPosts(sortBy)));
    }

    public void register(String username, String email, String password, ResponseCallback<AccountResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.register(username, email, password)));
    }

    public void reportPost(String postId, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.reportPost(postId)));
    }

    public void unlikePost(String postId, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.unlikePost(postId)));
    }

    public void fetchUser(String userId, ResponseCallback<UserResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getUser(userId)));
    }

    public void fetchUserLikes(String userId, ResponseCallback<PostsResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getUserLikes(userId)));
    }

    public void fetchUserPosts(String userId, ResponseCallback<PostsResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getUserPosts(userId)));
    }

    public void fetchUsersByCreation(ResponseCallback<UsersResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getUsers("creation")));
    }

    public void changeEmail(String email, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.changeEmail(email)));
    }

    public void fetchUsersByPopularity(ResponseCallback<UsersResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.getUsers("popularity")));
    }

    public void changePassword(String oldPassword, String newPassword, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.changePassword(oldPassword, newPassword)));
    }

    public void markNotificationsRead(ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.checkNotifications()));
    }

    public void clearCache() {
        // Runs asynchronously with no callback; a sync queued right after may run at the same time
        // on another pool thread and read rows before they are deleted.
        executor.execute(dao::deleteAll);
    }

    public void createComment(String postId, String content, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.createComment(postId, content)));
    }

    public void createPost(String content, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.createPost(content)));
    }

    public void deleteAccount(ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.deleteAccount()));
    }

    public void deleteComment(String commentId, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.deleteComment(commentId)));
    }

    public void deletePost(String postId, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.deletePost(postId)));
    }

    public void editProfile(String aboutMe, String insta, ResponseCallback<ApiResponse> callback) {
        executor.execute(() -> callback.onResult(apiClient.editProfile(aboutMe, insta)));
    }

    /** Calls already queued still run and answer; the pool's threads end after them. */
    public void shutdown() {
        // After this, any further call on this repository is rejected by the executor with a
        // RejectedExecutionException instead of being queued.
        executor.shutdown();
    }
}
