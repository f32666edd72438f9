// Stands in for PtrHandler of the pull-to-refresh library com.chanven.lib.cptr (not served by the
// registry): asked whether a pull down may refresh, and told when it does.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
