/*
 * Only an ON_DESTROY event has any effect: c removes the queued posts of pendingRunnable from
 * handler, then passes itself to owner.n().c.
 */
package nl.briberel.components.viewpager2;

import android.os.Handler;

import f.q.o_2;
import f.q.s_2;
import f.q.u;

public class KFragmentStateAdapter$5 implements s_2 {
    public Handler handler;
    public Runnable pendingRunnable;

    @Override
    public void c(u owner, o_2.a event) {
        if (event == o_2.a.ON_DESTROY) {
            this.handler.removeCallbacks(this.pendingRunnable);
            owner.n().c(this);
        }
    }
}
