/*
 * Contract every row part implements: fill views from one item and its position.
 */
package app.community.holder2;

/**
 * 将Item的各个部分分发写入一个接口中，统一调用
 */
public interface ItemBinder<T> {
    void bind(T data,int position);
}
