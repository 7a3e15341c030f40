package com.u17.loader.entitys;

/**
 * 签到中奖推送
 *
 */
public class UserMessageExtType8 extends UserMessageExtBase {
}
