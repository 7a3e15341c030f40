/*
 * Lets WebView JavaScript call callPhone through @JavascriptInterface; takes no arguments.
 */
package com.u17.phone.model;

import android.webkit.JavascriptInterface;

public class JavaScriptObject {  
      
    @JavascriptInterface  
    public void callPhone(){  
    }  
  
}
