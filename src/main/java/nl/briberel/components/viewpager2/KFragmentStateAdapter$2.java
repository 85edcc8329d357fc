/*
 * Ignoring the event, c acts only while guard reports no empty state: it passes itself to
 * owner.n().c and, if task's container is attached to a window, hands task to
 * guard.onViewAttachedToWindow.
 */
package nl.briberel.components.viewpager2;

import f.q.o_2;
import f.q.s_2;
import f.q.u;

import app.ui.adapter.BaseItemAdapter;
import app.ui.adapter.ItemViewHolder;

public class KFragmentStateAdapter$2 implements s_2 {
    public BaseItemAdapter guard;
    public ItemViewHolder task;

    @Override
    public void c(u owner, o_2.a event) {
        if (!this.guard.hasEmptyState()) {
            owner.n().c(this);
            if (this.task.getContainer().isAttachedToWindow()) {
                this.guard.onViewAttachedToWindow(this.task);
            }
        }
    }
}
