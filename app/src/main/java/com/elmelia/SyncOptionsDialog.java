/*
 * Dialog for one account folder's sync options: online or offline mode, subscription and
 * notifications. onCreate builds the controls in code, loads the folder's stored options or a new
 * default, and fills the controls. When the dialog stops, the controls are copied into a clone of
 * those options and saved. If the account already has five subscribed folders, a picker decides
 * first which folders stay subscribed. Saves run on background threads under a write lock, and
 * switching offline mode off deletes the folder's stored message batches.
 */
package com.elmelia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.checks.MailUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsStore;

import java.util.ArrayList;
import java.util.List;

public class SyncOptionsDialog extends Dialog
{
	private final ViewHolder views = new ViewHolder();

	private String accountName;
	private String folderName;
	private String title;
	private FolderOptions settings;

	private MessageCleaner storage;
	private String syncMode;

	public SyncOptionsDialog( Context context, String accountName, String folderName, String title )
	{
		super( context );
		this.accountName = accountName;
		this.folderName = folderName;
		this.title = title;
		storage = ServiceLocator.getService( MessageCleaner.class );
		// The encoded account name is what ProtocolChecker tests in updateViews to decide which
		// controls are visible.
		syncMode = MailUtils.encodeText( this.accountName );
	}

	private List<MessageSummary> toItems( List<FolderOptions> fsl )
	{
		List<MessageSummary> items = new ArrayList<MessageSummary>();

		for ( FolderOptions fs : fsl )
			items.add( toItem( fs ) );

		return items;
	}

	private void updateViews()
	{
		// Offline maps to the second radio button and online to the first. collectSettings reads
		// the mode back from the second button only.
		if ( settings.isOffline )
			views.modeSecond.setChecked( true );
		else
			views.modeFirst.setChecked( true );

		// The mode group is shown only when ProtocolChecker reports the server-only case for this
		// account; otherwise it is set to gone.
		if ( ProtocolChecker.isServerOnly( syncMode ) )
			CoreUtils.showAll( new View[] { views.modeGroup } );
		else
			CoreUtils.goneAll( new View[] { views.modeGroup } );

		views.flagFirst.setChecked( settings.isSubscribed );
		// The subscription box is shown only in the local case. Its checked state is still set,
		// and collectSettings still reads it while hidden.
		if ( ProtocolChecker.isLocal( syncMode ) )
			CoreUtils.showAll( new View[] { views.flagFirst } );
		else
			CoreUtils.goneAll( new View[] { views.flagFirst } );
		views.flagSecond.setChecked( settings.showNotifications );
	}

	private void saveSetting( final FolderOptions option )
	{
		ThreadUtils.startThread( getClass(), new Runnable()
			{
				@Override
				public void run()
				{
					// For the dialog's own folder, the loaded settings act as the old state, so
					// applySetting can see offline mode being switched off. For other folders the
					// option is compared with itself, so no batches are deleted.
					applySetting( accountName, folderName, storage, option, folderName.equals( option.path ) ? settings : option );
				}
			} );
	}

	/**
	 * Opens the subscribed-folders picker with the edited folder and the current subscribed list.
	 * Nothing is saved until the picker is dismissed.
	 */
	private void confirmAndSave( final FolderOptions option, final ArrayList<FolderOptions> options )
	{
		MessageSummary item = toItem( option );

		List<MessageSummary> items = toItems( options );

		final SubscribedFoldersDialog dialog = new SubscribedFoldersDialog( getContext(), item, items );
		dialog.setOnDismissListener( new OnDismissListener()
			{
				@Override
				public void onDismiss( DialogInterface ignored )
				{
					List<String> subscribed = dialog.getSelectedNames();

					// If the user leaves the edited folder out of the selection, its subscription
					// is turned off before it is saved.
					if ( !subscribed.contains( folderName ) )
						option.isSubscribed = false;

					saveSetting( option );

					// Each other listed folder that the user deselected is unsubscribed and saved
					// on its own thread.
					disableUnlisted( options, subscribed );
				}
			} );
		dialog.show();
	}

	protected static void applySetting( String accountName, String folderName, MessageCleaner storage, FolderOptions option, FolderOptions settings )
	{
		// The lock is released in finally, so a failing delete or save cannot leave it held.
		DataLock.acquireWrite();
		try
		{
			// Offline mode switched off: drop what was stored for the folder
			if ( settings.isOffline && !option.isOffline )
				storage.deleteBatches( accountName, folderName );

			option.save();

			// The counter is bumped only after the save has returned without throwing.
			DataLock.incrementCounter();
		} finally
		{
			DataLock.releaseWrite();
		}
	}

	/**
	 * Picker items carry the folder path as label and the display name as value.
	 */
	private MessageSummary toItem( FolderOptions fs )
	{
		MessageSummary item = new MessageSummary();
		item.label = fs.path;
		item.value = fs.name;
		return item;
	}

	private void initDefaults()
	{
	}

	private void saveSettings()
	{
		// settings stays null if loading failed in onCreate, and then nothing is saved.
		if ( settings == null )
			return;

		final FolderOptions option = collectSettings();

		final ArrayList<FolderOptions> options = ServiceLocator.getService( FolderOptionsStore.class ).getSubscribedOptions( accountName );
		// With five subscribed folders the user picks which ones stay subscribed
		if ( options.size() == 5 )
			confirmAndSave( option, options );
		else
			saveSetting( option );
	}

	private FolderOptions collectSettings()
	{
		// Works on a clone, so the loaded settings stay unchanged and remain the baseline for the
		// offline comparison in saveSetting.
		FolderOptions option = (FolderOptions)settings.clone();
		option.path = folderName;
		option.name = title;

		option.isOffline = views.modeSecond.isChecked();
		option.isSubscribed = views.flagFirst.isChecked();
		option.showNotifications = views.flagSecond.isChecked();
		return option;
	}

	private FolderOptions loadSettings()
	{
		return FolderOptions.getOptions( accountName, folderName );
	}

	protected void disableUnlisted( List<FolderOptions> currentList, List<String> selectedFolder )
	{
		for ( FolderOptions fs : currentList )
		{
			// The edited folder is skipped here because confirmAndSave saves it itself.
			if ( !selectedFolder.contains( fs.path ) && !folderName.equals( fs.path ) )
			{
				fs.isSubscribed = false;
				saveSetting( fs );
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Context context = getContext();

		LinearLayout v = new LinearLayout( context );

		LayoutBuilder d1 = LayoutBuilder.wrap( v ).orientation( LinearLayout.VERTICAL ).paddingAll( AppHelper.loadedCount );
		LayoutBuilder d2;
		d2 = LayoutBuilder
			.addChild( d1, views.modeGroup = new RadioGroup( context ) )
			.matchWidthWrapHeight().bottomMargin( AppHelper.loadedCount );
		LayoutBuilder.addChild( d2, views.modeFirst = new AppCompatRadioButton( context ) )
			.matchWidthWrapHeight()
			.text( Strings.onlineModeText() );
		LayoutBuilder.addChild( d2, views.modeSecond = new AppCompatRadioButton( context ) )
			.matchWidthWrapHeight()
			.text( Strings.offlineModeText() );
		LayoutBuilder.addChild( d1, views.flagFirst = new AppCompatCheckBox( context ) )
			.matchWidthWrapHeight()
			.text( Strings.subscribedText() )
			.bottomMargin( AppHelper.loadedCount );
		LayoutBuilder.addChild( d1, views.flagSecond = new AppCompatCheckBox( context ) )
			.matchWidthWrapHeight()
			.text( Strings.get( "Show notifications" ) );
		CoreUtils.setDialogContent( this, d1 );
		getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		setTitle( title );

		try
		{
			settings = loadSettings();

			// A folder with no stored options starts from a new FolderOptions tied to this account
			// and path, so updateViews and saveSettings have options to use.
			if ( settings == null )
			{
				settings = new FolderOptions();
				settings.email = accountName;
				settings.path = folderName;
			}

			initDefaults();

			updateViews();
		} catch ( Exception e )
		{
			ErrorActivity.show( getContext(), e );
		}
	}

	@Override
	public Bundle onSaveInstanceState()
	{
		return super.onSaveInstanceState();
	}

	@Override
	protected void onStop()
	{
		// Because saving happens on stop, closing the dialog by any route commits the current
		// control states.
		saveSettings();

		super.onStop();
	}

	/**
	 * Holds the controls created in onCreate so updateViews and collectSettings can set and read
	 * them.
	 */
	static class ViewHolder
	{
		public RadioGroup modeGroup;
		public RadioButton modeFirst;
		public RadioButton modeSecond;
		public CheckBox flagFirst;
		public CheckBox flagSecond;
	}
}
