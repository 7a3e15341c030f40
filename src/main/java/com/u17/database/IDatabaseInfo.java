package com.u17.database;

/**
 * 转换成跟数据库相关联的实体类子类的转换器
 * <br>
 * 原本想搞个通用转换器，不用每次子类都创建wrapper
 * 但考虑到这个意图比较常用
 * 并且greendao生成代码没有要求一定得继承父类的方法
 * 最终还是选择子类来自己携带父亲
 * <br>
 * 另外，这里需要注意，之所以不抽象出来父亲IDatabaseInfoWrapper
 * 是为了限纵子类实现
 * **/
public interface IDatabaseInfo  {
    /**
     * Returns the backing database entity; implementations narrow the type.
     */
    Object getDaoInfo();
}
