/*
 * Callback that receives one header name and its value per call.
 */
package com.elmelia.callbacks;

public interface PairListener
{
        void onPair( String header, String value );
}
