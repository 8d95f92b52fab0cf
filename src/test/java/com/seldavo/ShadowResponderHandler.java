package com.seldavo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Keeps each android-async-http response handler reachable from the Handler that delivers its
 * reply. Version 1.4.4 holds it only through a WeakReference; under Robolectric the main looper
 * turns only when a test idles it, and a garbage collection in between lost the reply.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {

	@RealObject
	Object realHandler;

	AsyncHttpResponseHandler responder;

	@Implementation
	@SuppressWarnings("unchecked")
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		// A strong field in the shadow keeps the responder alive as long as its handler.
		this.responder = responder;
		// The real constructor still runs with the same argument, so the handler works as before
		// apart from this extra reference.
		Shadow.invokeConstructor((Class<Object>) realHandler.getClass(), realHandler,
				ClassParameter.from(AsyncHttpResponseHandler.class, responder));
	}
}
