/*
 * Hosts one folder-list tab as a container whose content is replaced as the user moves between
 * folders. onCreateView reads the arguments, fetches the tab's TabEventHub from the activity and
 * gives the list view an id unique to that tab. onActivityCreated then subscribes the back and
 * open-path listeners and starts the TabRouter. The router calls navigateTo, which puts a
 * FoldersListFragment into that container. finish closes the whole activity.
 */
package com.elmelia.activity.folderslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.R;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

public class FoldersListTabFragment extends MdActivityBase implements TabNavigator {
    private FoldersListActivity activity;
    private int tabId;
    FoldersListArgs args;
    private TabEventHub tabHub;
    private EventBus bus;
    private EventBus2 subscriptions = new EventBus2();
    TabRouter router = new TabRouter();

    public static FoldersListTabFragment newInstance(Bundle props) {
        FoldersListTabFragment fragment = new FoldersListTabFragment();
        fragment.setArguments(props);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Must run first, because the following lines use args.tab; a null tab would fail at tab
		// lookup or at ordinal().
		loadArgs();

		tabHub = TabEventHub.tabFor(this, args.tab);
		bus = tabHub.getBus();
		// container id unique per tab
		tabId = args.tab.ordinal() + 1000;

		View tab = inflater.inflate(R.layout.folders_list_activity_tab, null);
		View page = CollectionUtils.findView(tab, R.id.folders_list);
		// The renumbered view is the target of this tab's fragment replacements, so tabs do not
		// overwrite each other's content; for example, Bookmarks, ordinal 1, gets container id
		// 1001.
		page.setId(tabId);
		return tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		activity = (FoldersListActivity) getActivity();
		
		subscribeEvents();
		
		// Runs after the activity is stored and the listeners are subscribed; start opens the root
		// path straight away.
		router.start(this, args);
    }

	private void subscribeEvents() {
		// Back results arrive on the activity's bus, shared by all tabs, while open-path events
		// come on this tab's own bus.
		getActivityBus().subscribe(subscriptions, new TabBackListener(this));
        bus.subscribe(subscriptions, new TabPathListener(this));
	}

    public FolderListTab getTab() {
        return args.tab;
    }

    private void loadArgs() {
		args = FoldersListArgs.fromFragment(this);
	}

	@Override
	public void navigateTo(FoldersListArgs args) {
		FoldersListFragment fragment = FoldersListFragment.newInstance(args.toBundle());
		getFragmentManager().beginTransaction().replace(tabId, fragment).commit();
	}

    @Override
    public void finish() {
        activity.finish();
    }

	public TabRouter getRouter() {
		return router;
	}

}
