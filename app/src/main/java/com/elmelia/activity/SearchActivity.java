package com.elmelia.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.activity.messageslist.MessagesHostActivity;

/**
 * Routes search intents into the combined message list.
 */
public class SearchActivity extends Activity {
    public static void startSearch(Activity activity) {
        // A null query opens the list with no search pattern.
        launchSearchResults(activity, null);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// VIEW intents just close; actions other than VIEW or SEARCH leave the activity open.
			finish();
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
            launchSearchResults(this, query);
            finish();
		}
	}

	private static void launchSearchResults(Activity activity, String searchQuery) {
		Intent intent = MessagesHostActivity.buildIntent(activity,
				"combined-inbox@", "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", null,
				false, true);
		intent.putExtra("SearchPattern", searchQuery);
		activity.startActivity(intent);
	}
}
