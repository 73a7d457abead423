/*
 * Runs one OkHttp call off the main thread and passes the body or an error string to its listener
 * on the main thread.
 */
package sg.peltetia.sgquiz.api;

import android.os.AsyncTask;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Response;

public class OkHttpRequestAsync extends AsyncTask<Call,String,String> {

    private OkHttpResponseListener responseListener;
    private String error;

    public OkHttpRequestAsync(OkHttpResponseListener responseListener){
        this.responseListener = responseListener;
    }

    @Override
    protected String doInBackground(Call... params) {
        // With no call, the result is null and no error is set, so the listener gets
        // onError(null).
        if(params.length==0) return null;
        try{
            Response response = params[0].execute();
            if(response.isSuccessful()){
                return response.body().string();
            }
            else {
                // A non-2xx status is reported as its code, for example "404". The unread body is
                // closed.
                error = response.code()+"";
                response.body().close();
                return null;
            }
        }catch (Exception e){
            error = e.toString();
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // onPostExecute runs after doInBackground, so the error written there is visible here.
        if(s!=null) {
            responseListener.onSuccess(s);
        } else {
            responseListener.onError(error);
        }
    }
}
