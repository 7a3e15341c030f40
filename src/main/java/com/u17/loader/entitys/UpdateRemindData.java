package com.u17.loader.entitys;

/**
 * 历史升级提示数据
 *
 */

public class UpdateRemindData {
}
