package com.lorretro.flachwitze;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorretro.flachwitze.api.db.ApiDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import api.ApiServer;
import app.api.response.AccountResponse;
import app.net.api.ApiClient;
import app.prefs.AppPrefs;

/**
 * Community test setup: runs the API server stand-in in-process on the app's api_url port, and
 * acts as other users of the community over plain HTTP, each with a session cookie of its own.
 */
final class TestApi {

    private TestApi() {
    }

    /**
     * Runs the API stand-in around each test (as a @Rule). Each test is a new process for the app:
     * the singletons of lifecycle's view model factory and of ApiDatabase would otherwise keep an
     * earlier test's application, with its session and cached posts.
     */
    static final class Server extends ExternalResource {
        private ApiServer api;

        @Override
        protected void before() throws ReflectiveOperationException {
            for (Field singleton : new Field[]{ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance"),
                    ApiDatabase.class.getDeclaredField("instance")}) {
                singleton.setAccessible(true);
                singleton.set(null, null);
            }
            start();
        }

        @Override
        protected void after() {
            stop();
        }

        void start() {
            try {
                api = ApiServer.start(8089);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        void stop() {
            api.stop();
        }
    }

    /** Another member of the community. */
    static final class Member {
        final String username;
        String id;
        private String cookie;

        Member(String username) {
            this.username = username;
            id = call("register", "username", username, "email", username + "@example.com", "password", "secret").get("id").getAsString();
        }

        /** params alternate names and values; returns the server's JSON answer. */
        JsonObject call(String action, String... params) {
            try {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < params.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089/" + action).openConnection();
                connection.setDoOutput(true);
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getHeaderField("Set-Cookie") != null) {
                    cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
                }
                try (InputStream in = connection.getInputStream()) {
                    return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /** Creates a post and returns its id. */
        String post(String content) {
            call("create_post", "content", content);
            return call("get_user_posts", "user_id", id).getAsJsonArray("posts").get(0).getAsJsonObject().get("id").getAsString();
        }
    }

    /**
     * Registers an account and logs the app in as it, through the app's own ApiClient and the
     * preferences that MainActivity.onLoginSuccess writes. Call before the activity starts.
     */
    static AccountResponse logInApp(String username) {
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        AccountResponse account = client.register(username, username + "@example.com", "secret");
        AppPrefs preferences = new AppPrefs(RuntimeEnvironment.getApplication());
        preferences.setLoggedIn(true);
        preferences.setUserId(account.getId());
        preferences.setUsername(account.getUsername());
        preferences.setEmail(account.getEmail());
        return account;
    }
}
