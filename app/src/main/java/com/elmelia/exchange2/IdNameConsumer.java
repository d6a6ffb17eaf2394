/*
 * Receives one batch of id records at a time and may throw any exception.
 */
package com.elmelia.exchange2;

import com.elmelia.mailstore.IdName;

import java.util.List;

interface IdNameConsumer {
    void accept(List<IdName> list) throws Exception;
}
