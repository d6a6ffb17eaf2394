/*
 * One replication message row; id and folderId stay -1 until ReplicationStore fills them.
 */
package com.elmelia.models;

import java.util.Date;

public class ReplicationMessage {

	public int id = -1;

	public int folderId = -1;

	public String replUid;

	public Date creationDate;

	public String collBlob;

	public boolean isChanged;

	public boolean isDeleted;
}
