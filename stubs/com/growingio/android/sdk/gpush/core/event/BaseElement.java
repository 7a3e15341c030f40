// Stand-in for GrowingIO's page element of an event (com.growingio.android.sdk.gpush.core.event.BaseElement). Push
// events carry no page elements here, so the type holds nothing.
package com.growingio.android.sdk.gpush.core.event;

public class BaseElement {
}
