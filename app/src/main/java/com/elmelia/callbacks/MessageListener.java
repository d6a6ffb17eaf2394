/*
 * Callback that receives a message's account, folder, uid and received date.
 */
package com.elmelia.callbacks;

import java.util.Date;

public interface MessageListener
{
        void onMessage( String account, String folder, String uid, Date receivedDate );
}
