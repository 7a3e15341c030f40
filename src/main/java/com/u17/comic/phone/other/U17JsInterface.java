/*
 * Object whose one method, u17Js, is marked callable from WebView JavaScript; the method does
 * nothing.
 */
package com.u17.comic.phone.other;

import android.webkit.JavascriptInterface;

public class U17JsInterface {

	@JavascriptInterface
	public void u17Js() {

	}
}
