/*
 * Row type ids returned by getItemViewType; each must stay below the view type count of 5.
 */
package com.elmelia.activity.messageslist;

interface ViewTypes {
    int TYPE_SYNC_TIME = 0;
    int TYPE_MESSAGE = 1;
    int TYPE_LOADING = 3;
    int TYPE_AD = 4;
}
