/*
 * Callback interface whose single method accepts one value, its type chosen per call.
 */
package com.just.call.ui.callback;

public interface Consumer {
	<O> void accept(O arg);
}
