/*
 * A screen that lists the current user's conversation peers, each shown by its cached nickname or
 * by its peer id when none is cached. Opening it starts the periodic nickname refresh. The rows
 * are built only once in onCreate, so later refreshes change the database but not an open list.
 */
package shao.yi.tang.unipluginhxim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import shao.yi.tang.unipluginhxim.HxSDKHelper;
import shao.yi.tang.unipluginhxim.common.db.HxDbHelper;

public class HXConversationListActivity extends Activity {

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, HXConversationListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs a first fetch on this thread before the rows are read, so nicknames that fetch
        // saves can already appear in the list.
        HxSDKHelper.getInstance().startFetchUserRunnable();
        List<String> rows = new ArrayList<>();
        for (String peer : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            // This depends on initDb having opened the current user's database.
            String nickname = HxDbHelper.getInstance(this).getNickname(peer);
            rows.add(nickname == null ? peer : nickname);
        }
        ListView listView = new ListView(this);
        // Rows follow the key order of the conversation map: with the test accounts, patient7
        // comes before patient8.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }
}
