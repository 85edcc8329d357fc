/*
 * Minimal presenter whose view type is Object and which supplies no view callback model, returning
 * null.
 */
package com.telnono.itv.ui.samplefragment.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;

public class SampleFragmentPresenter extends BasePresenter<Object> {


    @Override
    public BaseModel getViewCallback() {
        return null;
    }
}
