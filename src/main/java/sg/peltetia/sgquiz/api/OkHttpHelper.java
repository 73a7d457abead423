/*
 * Turns URLs, parameter maps and JSON objects into OkHttp requests on one shared client and runs
 * each through OkHttpRequestAsync, whose listener gets the result on the main thread. Every URL
 * first passes through url(), where a system property can redirect the host. GET variants put
 * parameters in the query string, while POST variants put them in a form or JSON body. postRequest
 * and postJSONRequest also build an Authorization header from the email and token found in their
 * input, and the cache variants add a max-age Cache-Control.
 */
package sg.peltetia.sgquiz.api;

import android.net.Uri;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OkHttpHelper {
    /**
     * All calls share this client, so they share its connection pool and settings.
     */
    private static final OkHttpClient client = new OkHttpClient();

    static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json");

    /**
     * Returns url with its scheme://host[:port] replaced by system property {@code sgquiz.host.<host>}
     * when that is set, else url unchanged.
     */
    public static String url(String url) {
        // group(1) is the host without its port, and m.end() lies just past any port, so the path
        // and query from there on are kept.
        Matcher m = Pattern.compile("^\\w+://([^/:]+)(:\\d+)?").matcher(url);
        String to = m.find() ? System.getProperty("sgquiz.host." + m.group(1)) : null;
        return to == null ? url : to + url.substring(m.end());
    }

    public static void getRequest(String urlPathSegment, HashMap<String,String> parameters, OkHttpResponseListener okHttpResponseListener){
        Request request = new Request.Builder()
                .url(url(generateUrlFromParam(urlPathSegment, parameters)))
                .build();
        new OkHttpRequestAsync(okHttpResponseListener).execute(client.newCall(request));
    }
    public static void getRequest(String urlPathSegment, HashMap<String,String> params, int cacheTime, TimeUnit cacheTimeUnit, OkHttpResponseListener okHttpResponseListener){
        Request request = new Request.Builder()
                .url(url(generateUrlFromParam(urlPathSegment, params)))
                .cacheControl(new CacheControl.Builder().
                        maxAge(cacheTime, cacheTimeUnit).build())
                .build();
        new OkHttpRequestAsync(okHttpResponseListener).execute(client.newCall(request));
    }
    public static void postRequest(String urlPathSegment, HashMap<String,String> params, OkHttpResponseListener okHttpResponseListener){
        RequestBody body = null;
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // With null params no body is built; an empty but non-null map gives an empty form body.
        if(params!=null) {
            if (params.entrySet().size() > 0) {
                for(Map.Entry<String,String> map:params.entrySet()){
                    builder.add(map.getKey(),map.getValue());
                }
            }
            body = builder.build();
        }
        // A missing key gives null, which String.format writes as the text null. Null params make
        // get throw; this is caught and the empty string stays. So a map without credentials gives
        // token="null", while null params give token="".
        String auth_token = "";
        try{
            auth_token = params.get("auth[auth_token]");
        }catch (Exception e){

        }
        String auth_email = "";
        try{
            auth_email = params.get("email");
        }catch (Exception e){

        }

        // With token T and email E the header reads Token token="T", email="E".
        String information = String.format("Token token=\"%s\", email=\"%s\"",auth_token,auth_email);

        Request request = new Request.Builder()
                .url(url(urlPathSegment)).addHeader("Authorization",information)
                .post(body)
                .build();
        new OkHttpRequestAsync(okHttpResponseListener).execute(client.newCall(request));
    }


    public  static void postJSONRequest(String url, JSONObject jsonObject, OkHttpResponseListener okHttpResponseListener){
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        String auth_token = "";
        try{
            // get throws JSONException for a missing key, and the cast throws for a value that is
            // not a string. Both are caught and leave the empty string.
            auth_token = (String)jsonObject.get("auth[auth_token]");
        }catch (Exception e){

        }
        String auth_email = "";
        try{
            auth_email = (String)jsonObject.get("email");
        }catch (Exception e){

        }

        String information = String.format("Token token=\"%s\", email=\"%s\"",auth_token,auth_email);
        Request request = new Request.Builder()
                .url(url(url))
                .addHeader("Authorization",information)
                .post(body)
                .build();
        new OkHttpRequestAsync(okHttpResponseListener).execute(client.newCall(request));
    }

    public static void postRequestWithCache(String urlPathSegment, HashMap<String,String> params,
                                            int cacheTime, TimeUnit cacheTimeUnit, OkHttpResponseListener okHttpResponseListener){
        RequestBody body = null;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(params!=null) {
            if (params.entrySet().size() > 0) {
                for(Map.Entry<String,String> map:params.entrySet()){
                    builder.add(map.getKey(),map.getValue());
                }
            }
        }
        // Unlike postRequest, the body is always built, so null params still send an empty form.
        // No Authorization header is added.
        body = builder.build();
        Request request = new Request.Builder()
                .url(url(urlPathSegment))
                .cacheControl(new CacheControl.Builder().
                        maxAge(cacheTime, cacheTimeUnit).build())
                .post(body)
                .build();
        new OkHttpRequestAsync(okHttpResponseListener).execute(client.newCall(request));
    }
    /**
     * Keys and values go in URL-encoded, in HashMap iteration order. {"id":"5"} gives "url?id=5&". An
     * empty map adds nothing.
     */
    private static String generateUrlFromParam(String urlPathSegment, HashMap<String,String> params){
        // Null params return the URL unchanged.
        if(params==null) return urlPathSegment;
        if(params.entrySet().size()>0) {
            urlPathSegment+="?";
            for(Map.Entry<String,String> entry:params.entrySet()) {
                urlPathSegment+=Uri.encode(entry.getKey())+"="+Uri.encode(entry.getValue())+"&";
            }
        }
        return urlPathSegment;
    }
}
