/*
 * Keeps one in-memory list of match histories, filled from the local SGDBHistory store and
 * extended from the server. loadHistoryFromDatabase replaces the list with the stored rows;
 * loadHistoryFromServer sends the ids already held, appends what the server returns, reports the
 * count through LoadListener, then writes the whole list back to the database. Callers see the
 * list only through a read-only view, so loading from the database first lets the server request
 * carry the stored ids.
 */
package sg.peltetia.sgquiz.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.database.SGDBHistory;

public class HistoryList {
    /**
     * Receives whether the server load succeeded and how many histories it added.
     */
    public interface LoadListener{
        public void onLoadCompleted(boolean success,int size);
    }

    private static final HistoryList instance = new HistoryList();

    private HistoryList(){}

    public static HistoryList getInstance(){
        return instance;
    }

    /**
     * Owned by this singleton; only the two load methods change it.
     */
    private List<History> histories = new ArrayList<>();

    /**
     * A read-only view, not a copy, so later loads show through it.
     */
    public List<History> getHistories(){
        return Collections.unmodifiableList(histories);
    }

    /**
     * On a parse failure the exception is printed and the items built so far are returned, so the
     * result is empty or partial, never null.
     */
    private List<History> parseDataHistory(String response){
        List<History> histories = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsHistories = json.getJSONArray("history");
            histories = new ArrayList<>(jsHistories.length());
            for (int i = 0; i < jsHistories.length(); i++) {
                History his = new History();
                JSONObject item = jsHistories.getJSONObject(i);
                his.parseData(item);
                histories.add(his);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return histories;
    }
    public void loadHistoryFromDatabase(Context context){
        // Cleared first, so the list mirrors the database instead of adding to what was held.
        histories.clear();
        SGDBHistory sgdbHistory = new SGDBHistory(context);
        List<History> allHistory = sgdbHistory.getAllHistory();
        histories.addAll(allHistory);
    }

    public void loadHistoryFromServer(final Context context , final LoadListener listener) {
        // Snapshot of the ids held before the request; its size is also the baseline for counting
        // new items.
        final List<Integer> matchUps = new ArrayList<>(histories.size());
        for (History history : histories) {
            matchUps.add(history.getId());
        }
        String email = AppController.getInstance(context).getEmail();
        String token = AppController.getInstance(context).getToken();
        try {
            // The cast holds because matchUps was created as an ArrayList.
            APIConnection.getHistory(email,token, (ArrayList<Integer>) matchUps, new OkHttpResponseListener() {

                @Override
                public void onError(final String errMsg) {
                    try {
                        if (errMsg != null) {
                            ((MainActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) context).backToLogin(errMsg);
                                }
                            });

                        }
                        // Only a non-null error reaches the listener; a null errMsg leaves it
                        // uncalled.
                        if(errMsg != null && listener!=null){
                            listener.onLoadCompleted(false,0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        histories.addAll(parseDataHistory(response));

                        // For example, 5 held and 3 returned makes the size 8, so 3 are reported.
                        int addedCount = histories.size() - matchUps.size();
                        // listener must be non-null here. With no ids sent, 0 is reported even
                        // when the server returned items.
                        if(matchUps.size()!=0){
                            listener.onLoadCompleted(true, addedCount);
                        }else{
                            listener.onLoadCompleted(true, 0);
                        }

                        // add data insert to database
                        SGDBHistory sgdbHistory = new SGDBHistory(context);
                        // Writes every item in the list, the ones held before the call as well as
                        // the new ones.
                        for(History item: histories){
                            sgdbHistory.insertHistory(item);
                        }



                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
