/*
 * List adapter that shows the compose screen's attachments, one row each. getView reads the file
 * name and size through the content URI. A SecurityException from that lookup is recorded as an
 * attachment error keyed by the attachment id. It then wires the row: a progress runnable
 * registered with the holder's copy manager, a check box that greys out the name when unchecked,
 * and listeners for opening the attachment and for showing its error. The adapter reads the
 * AttachmentList it is given in place.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileInfo;
import com.jalnetor.commons.utils.FileInfoUtils;
import com.jalnetor.commons.utils.FileSizes;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.attachmenterrors.AttachmentErrors;
import com.elmelia.attachments.AttachmentSaver;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.errors.ContactItem;
import com.elmelia.models.Attachment2;

public class MessageAttachmentAdapter extends BaseAdapter {
	private MdActivity activity;
	/**
	 * Holder of the copy manager that tracks attachment progress; AttachmentProgressRunnable
	 * reaches it as owner.owner.
	 */
	CopyManagerHolder owner;
	AttachmentList attachments;
    private LayoutInflater inflater;
	private MessageListColors colors;

    public MessageAttachmentAdapter( CopyManagerHolder owner, MdActivity activity, AttachmentList attachments ) {
		this.owner = owner;
    	this.activity = activity;
		this.attachments = attachments;
		inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		colors = MessageListStore.getColors( activity );
    }
    
    @Override
    public int getCount() {
    	return attachments.size();
    }

    @Override
    public Object getItem( int position ) {
        return attachments.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // Ids are row positions, so they are not stable when the list changes.
        return position;
    }

    @Override
	public View getView( int position, View convertView, ViewGroup parent ) {
    	Attachment2 model = attachments.get( position );

    	Uri uri = Uri.parse( model.contentUri );

    	ContactItem error = null;
    	// size stays 0 when the lookup fails, so the row then formats 0 instead of blanking the
    	// size text.
    	long size = 0;
    	String fileName = model.fileName;
		try {
			FileInfo fileInfo = FileInfoUtils.getInfo( uri );
			// An explicit file name on the model wins over the name from the file info.
			if ( fileName == null ) {
				fileName = fileInfo.name;
			}
			size = fileInfo.size;
		} catch (SecurityException e) {
			// When access is refused, the exception message is appended on a new line under the
			// known name, or used as the whole name when no name is known.
			if ( CollectionUtils.isNotEmpty( fileName ) ) { 
				fileName += "\n" + e.getMessage();
			} else {
				fileName = e.getMessage();
			}
			error = new ContactItem( e );
			CommonHelper.tagError( error, "M014" );
			// Stored by attachment id, so the lookup below and any later getView for this
			// attachment find the error.
			AttachmentErrors.put( Integer.valueOf( model.id ), error );
		}

		// convertView is passed in, so a row view may be reused; every widget is therefore set
		// again below.
		View v = CommonHelper.inflateView( convertView, parent, inflater, R.layout.compose_attachment );
		CheckBox check = (CheckBox) CollectionUtils.findView( v, R.id.check );
		TextView name = (TextView) CollectionUtils.findView( v, R.id.name );
		TextView s = (TextView) CollectionUtils.findView( v, R.id.size );
		ImageButton errorButton = (ImageButton) CollectionUtils.findView( v, R.id.error_button );
		ProgressBar progress = (ProgressBar) CollectionUtils.findView( v, R.id.progress );
		TextView errorTextView = (TextView) CollectionUtils.findView( v, R.id.error );

		progress.setMax(100);
		// Without a progress entry the bar and the error text are hidden; with one, this code
		// leaves their visibility unchanged.
		if (owner.manager.getProgress(model) == null) {
			CollectionUtils.hide( new View[] { progress } );
			CollectionUtils.hide( new View[] { errorTextView } );
		}
		AttachmentProgressRunnable runnable = new AttachmentProgressRunnable( this, model, progress, check, errorTextView);
		// The value returned by register is kept on the row under R.id.tag1. run is then called
		// once right away, so the row shows the current progress before any later update.
		v.setTag( R.id.tag1, owner.manager.register( runnable ) );
		runnable.run();

		s.setTextColor( colors.secondaryTextColor );
        name.setText( fileName );
        // A size of -1 shows an empty size text.
        if ( size != -1 ) { 
        	s.setText( FileSizes.format(size) );
	    } else {
        	s.setText( "" );
	    }
        check.setChecked( model.isSelected );
        applyTextColor( check, name );

		// The error is read back from AttachmentErrors by id, so an error stored by an earlier
		// call also shows the error button.
		error = AttachmentErrors.get( Integer.valueOf( model.id ) );
		if ( error != null ) {
			errorButton.setVisibility( View.VISIBLE );
			// Made not focusable so the button does not take focus within the row.
			errorButton.setFocusable( false );
		} else {
			errorButton.setVisibility( View.GONE );
		}

        check.setOnClickListener( new AttachmentCheckClickListener( this, check, name, position, model, progress ) );

    	View.OnClickListener showAttachment = new ModelClickListener( this, model );
        name.setOnClickListener( showAttachment );
		s.setOnClickListener( showAttachment );
        // error may be null here when no error is stored for this attachment.
        errorButton.setOnClickListener( new ShowItemClickListener( this, error, v ));
        
        return v;
    }

	protected void runOnActivity( Runnable runnable ) {
		activity.runOnUi( runnable );
	}

	/**
	 * Checked shows the primary text color; unchecked shows the disabled color.
	 */
	final void applyTextColor( CheckBox aRecipient, TextView textView ) {
		if ( aRecipient.isChecked() ) {
			textView.setTextColor( colors.primaryTextColor );
		} else { 
			textView.setTextColor( colors.disabledTextColor );
		}
	}

	protected void saveAttachment( Attachment2 attachment ) {
		// A new saver is built for each call, with the activity passed for both constructor
		// arguments.
		AttachmentSaver q = new AttachmentSaver( activity, activity );
		q.save( attachment );
	}
}
