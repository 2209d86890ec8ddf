/*
 * Every public method names one server action and its form fields and hands them to the private
 * post helper. post encodes the fields, sends them with the stored session cookie, keeps any new
 * cookie and parses the JSON answer with Gson into the requested response class. The cookie in the
 * preferences is the only state shared between calls: a Set-Cookie header in any answer replaces
 * it, and logout removes it.
 */
package app.net.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lorretro.flachwitze.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.api.response.AccountResponse;
import app.api.response.ApiResponse;
import app.api.response.CommentsResponse;
import app.api.response.LikesResponse;
import app.api.response.NotificationsResponse;
import app.api.response.PostResponse;
import app.api.response.PostsResponse;
import app.api.response.UserResponse;
import app.api.response.UsersResponse;

/**
 * Talks to the community API: every call is a form-encoded POST to the base URL plus the action,
 * answered with JSON. The session cookie set at login is kept in the preferences, so a restarted
 * app stays logged in. Every call blocks and returns null when the server can't be reached.
 */
public class ApiClient {

    /**
     * Preferences key of the cookie; post reads it before each request and writes it after each
     * answer that sets a new one.
     */
    private static final String SESSION_COOKIE = "session_cookie";

    private final String baseUrl;
    private final SharedPreferences session;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public ApiClient(Context context) {
        baseUrl = context.getString(R.string.api_url);
        session = context.getSharedPreferences("api_session", Context.MODE_PRIVATE);
    }

    /**
     * params alternate names and values.
     */
    private <T> T post(String action, Class<T> type, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // Builds name=value pairs joined by &, both parts URL-encoded as UTF-8; a null value
            // is sent as an empty string. params must have an even length, because an odd count
            // makes params[i + 1] index past the end. Example: ("post_id", "7", "content", "a b")
            // gives post_id=7&content=a+b.
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + action).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each give up after 10 seconds; the timeout is an IOException,
            // so the call then returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String cookie = session.getString(SESSION_COOKIE, null);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            // Writing the body sends the request; the stream is closed before any response header
            // is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }

            // Only the name=value part before the first semicolon is kept, dropping attributes
            // such as Path or Expires: "sid=abc; Path=/; HttpOnly" is stored as "sid=abc". The
            // cookie is saved before the body is parsed, so it is kept even if parsing then fails.
            String newCookie = connection.getHeaderField("Set-Cookie");
            if (newCookie != null) {
                session.edit().putString(SESSION_COOKIE, newCookie.split(";", 2)[0]).apply();
            }
            // HttpURLConnection throws an IOException here for an error status such as 404 or 500,
            // so those answers also end as null; an empty body makes Gson return null as well.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, type);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AccountResponse login(String username, String password) {
        return post("login", AccountResponse.class, "username", username, "password", password);
    }

    public AccountResponse register(String username, String email, String password) {
        return post("register", AccountResponse.class, "username", username, "email", email, "password", password);
    }

    public ApiResponse logout() {
        // The cookie is removed after the request whatever the answer, so the app counts as logged
        // out even when the server could not be reached.
        ApiResponse response = post("logout", ApiResponse.class);
        session.edit().remove(SESSION_COOKIE).apply();
        return response;
    }

    public ApiResponse changeEmail(String email) {
        return post("change_email", ApiResponse.class, "email", email);
    }

    public ApiResponse changePassword(String oldPassword, String newPassword) {
        return post("change_password", ApiResponse.class, "old_password", oldPassword, "new_password", newPassword);
    }

    public ApiResponse editProfile(String aboutMe, String insta) {
        return post("edit_profile", ApiResponse.class, "about_me", aboutMe, "insta", insta);
    }

    public ApiResponse deleteAccount() {
        return post("delete_account", ApiResponse.class);
    }

    public UsersResponse getUsers(String sortBy) {
        return post("get_users", UsersResponse.class, "sort_by", sortBy);
    }

    public UserResponse getUser(String userId) {
        return post("get_user", UserResponse.class, "user_id", userId);
    }

    public PostsResponse getUserPosts(String userId) {
        return post("get_user_posts", PostsResponse.class, "user_id", userId);
    }

    public PostsResponse getUserLikes(String userId) {
        return post("get_user_likes", PostsResponse.class, "user_id", userId);
    }

    public PostsResponse getPosts(String sortBy) {
        return post("get_posts", PostsResponse.class, "sort_by", sortBy);
    }

    public PostResponse getPost(String postId) {
        return post("get_post", PostResponse.class, "post_id", postId);
    }

    public CommentsResponse getPostComments(String postId) {
        return post("get_post_comments", CommentsResponse.class, "post_id", postId);
    }

    public LikesResponse getPostLikes(String postId) {
        return post("get_post_likes", LikesResponse.class, "post_id", postId);
    }

    public ApiResponse createPost(String content) {
        return post("create_post", ApiResponse.class, "content", content);
    }

    public ApiResponse deletePost(String postId) {
        return post("delete_post", ApiResponse.class, "post_id", postId);
    }

    public ApiResponse likePost(String postId) {
        return post("like_post", ApiResponse.class, "post_id", postId);
    }

    public ApiResponse unlikePost(String postId) {
        return post("unlike_post", ApiResponse.class, "post_id", postId);
    }

    public ApiResponse reportPost(String postId) {
        return post("report_post", ApiResponse.class, "post_id", postId);
    }

    public ApiResponse createComment(String postId, String content) {
        return post("create_comment", ApiResponse.class, "post_id", postId, "content", content);
    }

    public ApiResponse deleteComment(String commentId) {
        return post("delete_comment", ApiResponse.class, "comment_id", commentId);
    }

    public NotificationsResponse getNotifications() {
        return post("get_notifications", NotificationsResponse.class);
    }

    public ApiResponse checkNotifications() {
        return post("check_notifications", ApiResponse.class);
    }
}
