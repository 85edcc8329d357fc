/*
 * Cast mini controller that gives one of its image views an up-arrow: after the base view is
 * built, the image view from c(1) is paired with an ArrowUpImageAction through f().a.
 */
package com.telnono.itv.chromecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment
import com.telfort.mobile.android.R

class CustomMiniControllerFragment : MiniControllerFragment() {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {

        val view = super.onCreateView(inflater, group, bundle)

        val imageView = c(1)
        val arrowUpAction = ArrowUpImageAction(imageView)
        f().a(imageView, arrowUpAction)

        return view
    }

    inner class ArrowUpImageAction(private var imageView: ImageView) : com.google.android.gms.cast.framework.media.a.a_2() {
        /**
         * The drawable is set only after super.c() returns, so the arrow is always the last image
         * applied.
         */
        override fun c() {
            super.c()
            imageView.setImageResource(R.drawable.ic_cast_arrow_up)
        }
    }

}
