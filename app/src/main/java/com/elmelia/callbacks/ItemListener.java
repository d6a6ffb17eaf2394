/*
 * Callback invoked with a single attachment model item.
 */
package com.elmelia.callbacks;

import com.elmelia.models.Attachment2;

public interface ItemListener
{
        void onItem( Attachment2 item );
}
