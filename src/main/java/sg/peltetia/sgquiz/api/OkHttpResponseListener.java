/*
 * Receives either a response body as text or an error description.
 */
package sg.peltetia.sgquiz.api;

public interface OkHttpResponseListener {
    public void onSuccess(String response);
    public void onError(String error);
}
