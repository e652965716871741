/*
 * Holds one call's JSON body and URL, which is the base URL with the API name appended directly,
 * so the base must end in a slash.
 */
package com.tortafen.localking.store.web;

public class WebRequest {

    String url;
    String apiName;
    String postData;

    public WebRequest(String apiName,String baseUrl) {
        this.apiName = apiName;
        this.url = baseUrl + apiName;
    }

    public String getUrl() {
        return url;
    }

    public void setPostData(String json) {
        this.postData = json;
    }

    public String getPostData() {
        return this.postData;
    }
}
