// Stand-in for BannerViewPager's com.zhpan.bannerview.BaseBannerAdapter: the layout of a page and how
// one item is bound to it.
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {

    public abstract int getLayoutId(int viewType);

    public abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);
}
