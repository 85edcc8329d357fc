package com.telnono.itv.base.mvp

import android.arch.lifecycle.r

/**
 * Class that represents a presenter in a model view presenter (MVP) pattern.

 * @param <T> the view.
 */
abstract class Presenter<T : MvpView> : r() {

    /**
     * Method that control the lifecycle of the view.

     * @param view the view.
     */
    abstract fun attachView(view: T)

    /**
     * Method that control the lifecycle of the view.
     */
    abstract fun detachView()
}
