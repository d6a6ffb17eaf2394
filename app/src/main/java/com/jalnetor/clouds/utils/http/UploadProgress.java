/*
 * Holds the shared state of one upload: the listener that receives byte counts, the break flag
 * that the streams poll, the request to abort, and a tag that identifies the upload in logs and
 * callbacks. The setters return this, so they can be chained.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import my.apache.http.client.methods.HttpRequestBase;

public class UploadProgress {
	private OnProgressListener listener;
	private BreakFlag breakFlag;
	public Object tag;
	private HttpRequestBase request;

	public UploadProgress setListener(OnProgressListener listener) {
		this.listener = listener;
		return this;
	}

	public UploadProgress setBreakFlag(BreakFlag breakFlag) {
		this.breakFlag = breakFlag;
		return this;
	}

	public UploadProgress setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public UploadProgress setRequest(HttpRequestBase request) {
		this.request = request;
		return this;
	}

	public void onProgress(long uploaded, long length) {
		HttpRequestFactory.log("Uploaded (%s): %d / %d", tag, uploaded, length);
		if (listener != null) {
			listener.onProgress(tag, uploaded, length);
		}
	}

	public boolean isBreakRequested() {
		// Without a break flag, an upload can never be interrupted this way.
		return breakFlag != null && breakFlag.isSet();
	}

	public void abort() {
		HttpRequestFactory.log("Upload aborted: %s", tag);
		// abort and isAborted both need setRequest to have been called first; with no request they
		// throw NullPointerException.
		request.abort();
	}

	public boolean isAborted() {
		return request.isAborted();
	}
}
