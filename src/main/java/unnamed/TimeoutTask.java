/*
 * Timer task that ends a waiting request with a synthetic HTTP 408 response. It drops the
 * request's callback, stores the response, then notifies the thread waiting on the source's lock,
 * so that thread finds the response when it wakes.
 */
package unnamed;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	private final int requestId;
	private final HttpClientHolder holder;

	TimeoutTask(int requestId, HttpClientHolder holder) {
		this.requestId = requestId;
		this.holder = holder;
	}

	public final void run() {
		ProtocolSession.removeUrlCallback(requestId);
		holder.source.response = new HttpResponse();
		holder.source.response.statusCode = 408;
		synchronized (holder.source.lock) {
			holder.source.lock.notify();
		}
	}
}
