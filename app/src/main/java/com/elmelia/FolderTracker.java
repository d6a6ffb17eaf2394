/*
 * Tracks the current folder text and follows open and close state events. The constructor gets the
 * shared event bus from the service locator and registers a state listener on it. An open event
 * reloads the folder text from Strings, and a close event sets it to null. Each real change raises
 * a FinishListener event, while an unchanged value is ignored. getFolder reads the value under the
 * same monitor that guards updates.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.checks.StateListener;
import com.elmelia.eventing.EventBus2;

public class FolderTracker
{
	private com.jalnetor.commons.events.EventBus services;

	private EventBus2 eventBus = new EventBus2();
	private String folder;

	public FolderTracker()
	{
		services = ServiceLocator.getService( com.jalnetor.commons.events.EventBus.class );

		subscribe();
	}

	private void updateFolder( String newFolder )
	{
		synchronized ( this )
		{
			if ( StringUtils.equals( folder, newFolder ) )
				return;
			folder = newFolder;
		}
		services.raise( FinishListener.class ).onEvent();
	}

	private void subscribe()
	{
		services.register( eventBus, new StateListener()
			{
				@Override
				public void onOpen()
				{
					refreshFolder();
				}

				@Override
				public void onClose()
				{
					clearFolder();
				}
			} );
	}

	protected void clearFolder()
	{
		updateFolder( null );
	}

	protected synchronized void refreshFolder()
	{
		updateFolder( Strings.currentFolderText() );
	}

	public synchronized String getFolder()
	{
		return folder;
	}
}
