package com.solnenix.opalyer.network.orgokhttp.webfac;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to the game server over OkHttp. A GET sends every value in the query; a POST sends
 * setParam's values as its form and setExpress's in the query. The values are signed by their
 * caller and sent as they are.
 */
public class DefaultHttp {

    /**
     * One client for every request, so all share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private boolean post;
    private String url;
    /**
     * setParam and setExpress add to these maps, so repeated calls merge and a repeated key keeps
     * the last value.
     */
    private final HashMap<String, String> param = new HashMap<>();
    private final HashMap<String, String> express = new HashMap<>();

    public DefaultHttp createGet() {
        post = false;
        return this;
    }

    /**
     * Only selects POST; the values are sent as set.
     */
    public DefaultHttp createPostEncrypt() {
        post = true;
        return this;
    }

    public DefaultHttp url(String url) {
        this.url = url;
        return this;
    }

    public DefaultHttp setParam(HashMap<String, String> param) {
        this.param.putAll(param);
        return this;
    }

    public DefaultHttp setExpress(HashMap<String, String> express) {
        this.express.putAll(express);
        return this;
    }

    /**
     * Sends the request and waits for it; the body of the answer as text.
     */
    public String getResultSynBeString() throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed url.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        addAll(query, express);
        Request.Builder request = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            request.post(form.build());
        } else {
            // For a GET, param joins express in the query; a key in both is sent twice.
            addAll(query, param);
        }
        // Closing the response returns its connection to the pool.
        try (Response response = client.newCall(request.url(query.build()).build()).execute()) {
            // Any status outside 200–299 becomes an IOException, so callers get only successful
            // bodies.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // Reads the whole body into memory, decoded by its charset, or UTF-8 when none is
            // given.
            return response.body().string();
        }
    }

    private static void addAll(HttpUrl.Builder query, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            query.addQueryParameter(entry.getKey(), entry.getValue());
        }
    }
}
