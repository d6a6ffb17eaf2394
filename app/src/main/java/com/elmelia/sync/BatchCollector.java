/*
 * Collects the DAV items reported while a multistatus response is parsed and hands them to the
 * owning WebDAV sync in batches, so replication entries are written while the response is still
 * being read. Callers must call updatePath after parsing to flush what is left.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.exchange.webdav.MultiStatusHandler;
import com.elmelia.exchange.webdav.model.DavRequest;

import java.util.List;

class BatchCollector extends MultiStatusHandler
{
    final WebDavFolderSync owner;
    List<DavRequest> pending;

    BatchCollector(WebDavFolderSync owner)
    {
        pending = CollectionUtils.newList();
        this.owner = owner;
    }

    @Override
    public boolean isIgnored(DavRequest item)
    {
        pending.add(item);
        // The flush runs only once the list grows past BATCH_SIZE, so with 40 each full batch
        // holds 41 items.
        if (pending.size() > WebDavFolderSync.BATCH_SIZE)
            flushBatch();
        return true;
    }

    private void flushBatch()
    {
        owner.applyNewItems(pending);
        pending.clear();
    }

    public void updatePath()
    {
        if (pending.size() != 0)
            flushBatch();
    }
}
