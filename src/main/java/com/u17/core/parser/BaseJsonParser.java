package com.u17.core.parser;

/**
 * json数据解析器的基类，子类实现 parser 把json字符串转为数据对象
 */
public abstract class BaseJsonParser<T> implements BaseParser<T> {
}
