package com.u17.comic.phone.service;

/**
 * 用户在更新提示里打开了“WiFi下自动更新”，设置页据此同步开关。
 */
public class WifiAutoDownloadChangedEvent {
}
