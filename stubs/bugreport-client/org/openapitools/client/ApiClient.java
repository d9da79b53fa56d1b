/*
 * Stand-in for the generated client of the vendor's backend, which no registry serves: only the
 * members the launcher calls. It holds the base URI that the API classes send to.
 */
package org.openapitools.client;

public class ApiClient {

    private String baseUri = "http://localhost:8080";

    public ApiClient updateBaseUri(String baseUri) {
        this.baseUri = baseUri;
        return this;
    }

    public String getBaseUri() {
        return baseUri;
    }
}
