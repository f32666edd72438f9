/*
 * Binds LogoActivity's single video field by id from the decor view, failing at bind time if the
 * view is missing or is not a CustomVideoView. unbind nulls the field, and any second call to
 * unbind throws.
 */
package com.xb.norravel.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xb.norravel.view.CustomVideoView;
import com.xb.novelcomics.R;

public class LogoActivity_ViewBinding implements Unbinder {
    private LogoActivity target;
    public LogoActivity_ViewBinding(LogoActivity target){
        this(target,target.getWindow().getDecorView());
    }

    public LogoActivity_ViewBinding(LogoActivity target, View source){
        this.target=target;
        target.logo=Utils.findRequiredViewAsType(source, R.id.logo_video, "field 'logo'",CustomVideoView.class);
    }

    public void unbind(){
        LogoActivity target=this.target;
        if (target  == null) throw new IllegalStateException("Bindings already cleared.");
        this.target=null;
        target.logo=null;
    }


}
