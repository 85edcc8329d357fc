package nl.briberel.app.chromecast

import android.content.Context
import com.telfort.mobile.android.R
import g.g.a.c.e.t.c
import g.g.a.c.e.t.f_2
import g.g.a.c.e.t.s_2
import g.g.a.c.e.t.t.a
import g.g.a.c.e.t.t.h_2

class CastOptionsProvider : f_2 {
    /**
     * Returns an empty list rather than null.
     */
    override fun a(context: Context): List<s_2>? = emptyList()

    override fun b(context: Context): c {
        // The receiver id comes from resources, so each build flavour can point at its own
        // receiver.
        val receiverId = context.getString(R.string.chromecast_receiver_id)
        val expProvider = a.a_2()
                .c(h_2.a().a())
                .b(ExpandedControlsActivity::class.java.name)
                .a()
        return c.a().c(receiverId).b(expProvider).a()
    }
}
