package com.calrezo.baselibrary.adapter;

/**
 * The value getItemViewType returns is the id later passed to getLayoutId.
 */
public interface MultiItemTypeSupport<T> {

    /**
     *
     * @param id 布局的Type ID
     * @return 不同条目的布局资源文件ID
     */
    int getLayoutId(int id);


    /**
     *
     * @param position 条目的位置
     * @param t 该位置的数据模型
     * @return 返回不同条目布局的相对应的Type ID
     */
    int getItemViewType(int position,T t);
}
