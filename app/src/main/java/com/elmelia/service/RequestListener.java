/*
 * Callback that receives a request Task together with an email string.
 */
package com.elmelia.service;

import com.elmelia.Task;

public interface RequestListener {
    void onRequest(String email, Task request);
}
