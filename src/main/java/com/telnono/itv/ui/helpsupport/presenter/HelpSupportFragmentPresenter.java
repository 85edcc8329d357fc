/*
 * Presenter for HelpSupportView whose only override returns null from getViewCallback, so it
 * supplies no BaseModel.
 */
package com.telnono.itv.ui.helpsupport.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.ui.helpsupport.view.HelpSupportView;

public class HelpSupportFragmentPresenter extends BasePresenter<HelpSupportView> {

    @Override
    public BaseModel getViewCallback() {
        return null;
    }
}
