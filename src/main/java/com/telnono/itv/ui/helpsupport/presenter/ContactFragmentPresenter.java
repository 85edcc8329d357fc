/*
 * Presenter for ContactView; it adds only a getViewCallback that returns null, so it supplies no
 * BaseModel.
 */
package com.telnono.itv.ui.helpsupport.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.ui.helpsupport.view.ContactView;

public class ContactFragmentPresenter extends BasePresenter<ContactView> {

    private boolean active = true;

    @Override
    public BaseModel getViewCallback() {
        return null;
    }
}
