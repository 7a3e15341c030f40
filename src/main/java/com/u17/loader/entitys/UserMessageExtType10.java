package com.u17.loader.entitys;

/**
 * 版本升级推送
 *
 */
public class UserMessageExtType10 extends UserMessageExtBase {
}
