/*
 * Callback that receives a single text string through onText.
 */
package com.elmelia;

public interface TextCallback {
    void onText(String text);
}
