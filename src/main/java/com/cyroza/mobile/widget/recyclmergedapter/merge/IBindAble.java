/*
 * Something that takes one value of type T and shows it.
 */
package com.cyroza.mobile.widget.recyclmergedapter.merge;

/**
 * 可以直接绑定数据的视图或ViewHolder
 */
public interface IBindAble<T> {

    void onBindData(T t);
}
