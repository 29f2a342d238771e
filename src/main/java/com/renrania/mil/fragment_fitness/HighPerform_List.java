/*
 * Fetches the user list from DynamoDBManager in a background task and shows one line of scores per
 * user in a ListActivity.
 */
package com.renrania.mil.fragment_fitness;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.renrania.mil.R;
import com.renrania.mil.utils.DynamoDBManager;

import java.util.ArrayList;

public class HighPerform_List extends ListActivity {
    public ArrayList<DynamoDBManager.ddbPftcft> userList = null;
    public ArrayList<String> userScores = null;
    public ArrayAdapter<String> scoreAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new load starts on every onCreate, including recreation after rotation.
        new LoadUsersTask().execute();
    }

    public class LoadUsersTask extends AsyncTask<Void, Void, Void> {

        LoadUsersTask() {

        }

        // Loads the users and builds one score line per user.
        @Override
        public Void doInBackground(Void... urls) {
            userScores = new ArrayList<>();
            userList = DynamoDBManager.getUserList();
            for (DynamoDBManager.ddbPftcft user : userList) {
                // Joins four scores with single spaces in the order top, run, pull, crunch; for
                // example 1, 2, 3 and 4 give "1 2 3 4".
                userScores.add(user.getTopScore()+ " "+ user.getRunScore()+ " "+
                        user.getPullAmmoScore()+ " " + user.getCrunchManufScore());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result2) {

            // onPostExecute runs on the UI thread, so the adapter is set here after doInBackground
            // has filled userScores.
            scoreAdapter = new ArrayAdapter<String>(HighPerform_List.this,
                    R.layout.user_list_item, userScores);
            setListAdapter(scoreAdapter);
            getListView();
        }
    }
}
