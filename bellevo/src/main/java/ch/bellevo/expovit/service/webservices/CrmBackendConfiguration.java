/*
 * Builds API clients for the CRM backend, all pointing at one fixed base URL.
 */
package ch.bellevo.expovit.service.webservices;

import org.openapitools.client.ApiClient;

public final class CrmBackendConfiguration {
    private static final String LOCAL_BACKEND_URL = "http://localhost:8080";
    private static final String PRODUCTION_BACKEND_URL = "https://crm-backend.example";
    public static final String BACKEND_URL = PRODUCTION_BACKEND_URL;

    /**
     * Each call creates a separate client, so changes to one client do not reach clients returned
     * by other calls.
     */
    public static ApiClient getApiClient() {
        ApiClient result = new ApiClient();
        result.updateBaseUri(BACKEND_URL);
        return result;
    }
}
