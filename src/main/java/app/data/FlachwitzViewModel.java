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

/**
 * Thin facade: every method forwards to the repository unchanged. Listeners therefore still run on
 * repository worker threads and must switch to the main thread before touching views.
 */
public class FlachwitzViewModel extends AndroidViewModel {
    /**
     * Each ViewModel instance builds its own repository, and with it its own four-thread pool and
     * DAO handle.
     */
    private final PostRepository repository;

    public FlachwitzViewModel(Application application) {
        super(application);
        // The application context is passed so the repository and database keep no reference to an
        // Activity.
        repository = new PostRepository(application.getApplicationContext());
    }

    public void fetchTagPosts(String id, ResponseCallback<PostsResponse> listener) {
        repository.fetchPostsByTag(id, listener);
    }

    public void fetchUserPosts(String id, ResponseCallback<PostsResponse> listener) {
        repository.fetchPostsByUser(id, listener);
    }

    public void fetchCreationFeed(ResponseCallback<UsersResponse> listener) {
        repository.fetchCreationFeed(listener);
    }

    public void fetchPopularFeed(ResponseCallback<UsersResponse> listener) {
        repository.fetchPopularFeed(listener);
    }

    public void fetchPost(String id, ResponseCallback<ApiResponse> listener) {
        repository.fetchPost(id, listener);
    }

    public void updateRating(String id, String key, ResponseCallback<ApiResponse> listener) {
        repository.updateRating(id, key, listener);
    }

    public void fetchRandom(ResponseCallback<ApiResponse> listener) {
        repository.fetchRandom(listener);
    }

    /**
     * Fire-and-forget. The delete finishes later on a worker thread, so a read issued right after
     * may still see old rows.
     */
    public void clearCache() {
        repository.clearCache();
    }

    public void authenticate(String username, String password, ResponseCallback<ApiResponse> listener) {
        repository.authenticate(username, password, listener);
    }

    public void fetchById(String id, ResponseCallback<ApiResponse> listener) {
        repository.fetchById(id, listener);
    }

    public void fetchLatest(ResponseCallback<ApiResponse> listener) {
        repository.fetchLatest(listener);
    }

    public void fetchSearch(String query, ResponseCallback<ApiResponse> listener) {
        repository.fetchSearch(query, listener);
    }

    public void fetchFavorites(String id, ResponseCallback<ApiResponse> listener) {
        repository.fetchFavorites(id, listener);
    }

    public void searchPosts(String query, String sortBy, ResponseCallback<ApiResponse> listener) {
        repository.searchPosts(query, sortBy, listener);
    }

    public void fetchByCategory(String id, ResponseCallback<ApiResponse> callback) {
        repository.fetchByCategory(id, callback);
    }

    public void fetchDetail(String name, String id, ResponseCallback<AccountResponse> callback) {
        repository.fetchDetail(name, id, callback);
    }

    public void fetchAll(ResponseCallback<ApiResponse> callback) {
        repository.fetchAll(callback);
    }

    public void fetchStats(ResponseCallback<NotificationsResponse> callback) {
        repository.fetchStats(callback);
    }

    public void fetchProfile(String id, ResponseCallback<PostResponse> callback) {
        repository.fetchProfile(id, callback);
    }

    public void fetchComments(String id, ResponseCallback<CommentsResponse> callback) {
        repository.fetchComments(id, callback);
    }

    public void fetchTags(String id, ResponseCallback<LikesResponse> callback) {
        repository.fetchTags(id, callback);
    }

    /**
     * The callback may run twice, first with cached posts and then with changed server posts, or
     * once with null when neither is available.
     */
    public void syncCreationPosts(ResponseCallback<PostsResponse> callback) {
        repository.syncCreationPosts(callback);
    }

    public void fetchPostsSorted(String sortBy, ResponseCallback<PostsResponse> callback) {
        repository.fetchPostsSorted(sortBy, callback);
    }

    public void submitPost(String name, String id, String hash, ResponseCallback<AccountResponse> callback) {
        repository.submitPost(name, id, hash, callback);
    }

    public void fetchUser(String id, ResponseCallback<ApiResponse> callback) {
        repository.fetchUser(id, callback);
    }

    public void fetchOwnPosts(String id, ResponseCallback<ApiResponse> callback) {
        repository.fetchOwnPosts(id, callback);
    }

    public void fetchReport(String id, ResponseCallback<UserResponse> callback) {
        repository.fetchReport(id, callback);
    }

    @Override
    protected void onCleared() {
        // Without this, each cleared view model would leave its repository's pool running.
        repository.shutdown();
    }
}
