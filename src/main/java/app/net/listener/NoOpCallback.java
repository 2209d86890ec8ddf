package app.net.listener;

import app.api.response.ApiResponse;

/**
 * For calls whose answer does not matter, such as the logout request.
 */
public class NoOpCallback implements ResponseCallback<ApiResponse> {
    @Override
    public void onResult(ApiResponse response) {
    }
}
