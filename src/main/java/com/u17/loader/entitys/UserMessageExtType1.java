package com.u17.loader.entitys;

/**
 * 新章节推送
 *
 */
public class UserMessageExtType1 extends UserMessageExtBase {
}
