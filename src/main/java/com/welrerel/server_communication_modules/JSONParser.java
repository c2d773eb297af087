package com.welrerel.server_communication_modules;

import com.welrerel.structure_modules.ServerCommunicationParameter;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request and reads its answer as a JSON object. Every header pair is sent as a request
 * header. An I/O failure, or a body that is not a JSON object, gives null.
 */
public class JSONParser {

    /**
     * "POST" sends the params as a url-encoded form. Any other method is a GET with the params as
     * the query string.
     */
    public JSONObject makeHttpRequestWithUserHeader(String url, String method, List<NameValuePair> params, ArrayList<ServerCommunicationParameter> headers) {
        HttpRequestBase request;
        if (method.equals("POST")) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
            request = post;
        } else {
            request = new HttpGet(params.isEmpty() ? url : url + "?" + URLEncodedUtils.format(params, "UTF-8"));
        }
        return send(request, headers);
    }

    /**
     * A multipart POST of the params, with the file at filePath as the part named fileTag. An
     * empty filePath sends no file part.
     */
    public JSONObject makeMultipartRequestWithUserHeader(String url, List<NameValuePair> params, ArrayList<ServerCommunicationParameter> headers, String fileTag, String filePath) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (int i = 0; i < params.size(); i++) {
            builder.addTextBody(params.get(i).getName(), params.get(i).getValue(), ContentType.create("text/plain", "UTF-8"));
        }
        if (!filePath.equals("")) {
            builder.addBinaryBody(fileTag, new File(filePath));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        return send(post, headers);
    }

    JSONObject send(HttpRequestBase request, ArrayList<ServerCommunicationParameter> headers) {
        for (int i = 0; i < headers.size(); i++) {
            request.addHeader(headers.get(i).tag, headers.get(i).parameter);
        }
        try (CloseableHttpClient client = HttpClientBuilder.create().build();
             CloseableHttpResponse response = client.execute(request)) {
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
