/*
 * Callback interface whose single method receives a string tag.
 */
package com.galvedex.zqg.view.widget;

public interface WebViewJavaScriptFunction {
	void onJsFunctionCalled(String tag);
}
