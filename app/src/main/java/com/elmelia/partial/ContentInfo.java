package com.elmelia.partial;

/**
 * One body of a partial message: its charset, the id it is stored under in the content cache, and
 * the body itself when it is kept inline instead.
 */
public class ContentInfo implements Cloneable {
	public String charset;
	public String contentId;
	public String content;

	public ContentInfo copy() {
		try {
			return (ContentInfo) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
