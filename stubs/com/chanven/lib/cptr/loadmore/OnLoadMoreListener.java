// Stands in for OnLoadMoreListener of the pull-to-refresh library com.chanven.lib.cptr (not served by
// the registry): told when the list is scrolled to its end or its footer is clicked.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
