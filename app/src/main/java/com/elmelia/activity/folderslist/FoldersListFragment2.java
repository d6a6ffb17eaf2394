/*
 * Hosts one pager tab. It reads its arguments, binds to the activity's controller for that tab and
 * gives its list view a tab-specific id. Once the activity exists, it wires bus listeners and
 * starts its FolderNavigator at the argument path. Each navigation then swaps a
 * FoldersListFragment into that container, and an empty history finishes the activity.
 */
package com.elmelia.activity.folderslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.LayoutIds;
import com.elmelia.MdActivityBase;
import com.elmelia.ViewIds;
import com.jalnetor.commons.events.EventBus;

public class FoldersListFragment2 extends MdActivityBase implements FoldersHost {
    private EventBus eventBus;
    private FoldersListActivity listActivity;
    private int tabIndex;
    private FoldersListController presenter;
    FoldersListArguments args;
    private int containerId;

    public static FoldersListFragment2 newInstance(Bundle b) {
        FoldersListFragment2 fragment = new FoldersListFragment2();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run first, because the controller lookup and the container id both read args.tab.
        loadArgs();

        presenter = FoldersListController.forFragment(this, args.tab);
        eventBus = presenter.getEventBus();

        // Gives each tab a distinct id, for example Folders 1000, Bookmarks 1001 and
        // RecentMoveTargets 1002, so that replace targets this tab's container.
        containerId = args.tab.ordinal() + 1000;

        View layout = inflater.inflate(
                LayoutIds.folders_list_activity_tab,
                null);

        View view = CollectionUtils.findView(layout, ViewIds.folders_list);
        view.setId(containerId);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listActivity = (FoldersListActivity) getActivity();

        bindListeners();
        // The host and arguments are set before the first push, because showFolder calls the host.
        navigator.setHost(this, args);
        navigator.pushFolder(args.path);
    }

    private void bindListeners() {
        getActivityBus().register(listeners, new FragmentSelectionListener(this));
        eventBus.register(listeners, new FragmentChangeListener(this));
    }

    public FolderTab getTab() {
        return args.tab;
    }

    private void loadArgs() {
        args = FoldersListArguments.fromFragment(this);
    }

    @Override
    public void onNavigate(FoldersListArguments args) {
        FoldersListFragment fragment = FoldersListFragment.newInstance(args.toBundle());
        // Replaces whatever list fragment is in the container; commit schedules the change rather
        // than applying it at once.
        getFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    @Override
    public void onFinish() {
        listActivity.finish();
    }

    FolderNavigator navigator = new FolderNavigator();

    public FolderNavigator getNavigator() {
        return navigator;
    }

}
