/*
 * An empty subclass of JPush's JCommonService that adds no behavior of its own.
 */
package com.u17.comic.phone.other;

import cn.jpush.android.service.JCommonService;

public class U17JpushCommonReceiver extends JCommonService {
}
