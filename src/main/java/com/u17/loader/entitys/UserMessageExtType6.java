package com.u17.loader.entitys;

/**
 * 抽奖推送
 *
 */
public class UserMessageExtType6 extends UserMessageExtBase {
}
