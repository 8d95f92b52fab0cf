/*
 * Static gateway to the content web service. Every request method sends a GET with no parameters
 * through one shared AsyncHttpClient to the base URL plus an endpoint name, then forwards the
 * outcome to the caller's DataHandler. Failures go to onFailure and successful bodies go to
 * onReady, except in CheckingUpdate, which uses onReadyChecking to decode a single object of the
 * handler's class. Calls return at once, and results arrive later through the handler.
 */
package com.seldavo.model;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Service {
    public static boolean debugModel = false;
    private static final String BASE_URL = "http://cms.example:8080/CMSQuery.svc/GetJsonData";
    private static final String BASE_IMAGE_URL = "http://cms.example";
    /**
     * One client serves all requests, so its settings, such as timeouts or headers, apply to every
     * endpoint.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Inserts a slash, so "FloorList" becomes the base URL followed by "/FloorList".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + "/" + relativeUrl;
    }

    /**
     * Adds no slash, so relativeUrl must start with one: "/img/a.png" is appended as is, while
     * "img/a.png" would run straight onto the host name.
     */
    public static String getAbsoluteImageUrl(String relativeUrl) {
        return BASE_IMAGE_URL + relativeUrl;
    }

    /**
     * Takes an endpoint name, not a full URL. params may be null, as every caller here passes.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }



    /**
     * Fetches the GeneralConfig list and decodes it through handler.onReady.
     */
    public static <T> void GeneralConfig(final DataHandler<T> handler){
        get("GeneralConfig", null, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }
            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The whole body is handed over unparsed; onReady extracts and decodes the list.
                handler.onReady(content.toString());
            }
        });
    }

    /**
     * Requests the endpoint spelled unitlist in lower case. Unlike the other methods, it overrides
     * three onFailure overloads, each forwarding the error to the handler.
     */
    public static <T> void unitList(final DataHandler<T> handler){
        get("unitlist", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                handler.onFailure(error);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                handler.onFailure(error);
            }

            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }

            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                handler.onReady(content.toString());
            }
        });
    }


    /**
     * Same request and callback pattern as GeneralConfig, for the CategoryList endpoint.
     */
    public static <T> void CategoryList(final DataHandler<T> handler){
        get("CategoryList", null, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }

            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                handler.onReady(content.toString());
            }
        });
    }


    /**
     * Same pattern, for the FloorList endpoint.
     */
    public static <T> void FloorList(final DataHandler<T> handler){
        get("FloorList", null, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }

            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                handler.onReady(content.toString());
            }
        });
    }

    /**
     * Same pattern, for the PromotionDetail endpoint.
     */
    public static <T> void PromotionDetail(final DataHandler<T> handler){
        get("PromotionDetail", null, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }

            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                handler.onReady(content.toString());
            }
        });
    }

    /**
     * Same pattern, for the PromotionHeader endpoint.
     */
    public static <T> void PromotionHeader(final DataHandler<T> handler){
        get("PromotionHeader", null, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }

            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                handler.onReady(content.toString());
            }
        });
    }

    /**
     * Same pattern, for the ZoneList endpoint.
     */
    public static <T> void ZoneList(final DataHandler<T> handler){
        get("ZoneList", null, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }

            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                handler.onReady(content.toString());
            }
        });
    }

    /**
     * Fetches CheckingUpdate; unlike the list methods, its body is decoded as one object.
     */
    public static <T> void CheckingUpdate(final DataHandler<T> handler){
        get("CheckingUpdate", null, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                handler.onFailure(error);
            }

            @Override
            @Deprecated
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The handler's myclass decides the type the single result is decoded into.
                handler.onReadyChecking(content.toString());
            }
        });
    }

}
