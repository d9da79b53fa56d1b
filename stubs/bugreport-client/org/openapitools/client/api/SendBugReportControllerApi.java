/*
 * Stand-in for the generated client of the vendor's backend, which no registry serves: sends a bug
 * report as a JSON POST to the client's base URI, over HttpURLConnection (the launcher's class
 * loader sees no java.net.http).
 */
package org.openapitools.client.api;

import org.openapitools.client.ApiClient;
import org.openapitools.client.model.BugReportRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class SendBugReportControllerApi {

    private final ApiClient apiClient;

    public SendBugReportControllerApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void processBugMail(BugReportRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(apiClient.getBaseUri()).toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toJson().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        if (status < 200 || status > 299) {
            throw new IOException("Bug report refused with HTTP status " + status);
        }
    }
}
