/*
 * Whatever owner or event it receives, c unchecks toggle by calling setChecked(false) on every
 * call.
 */
package nl.briberel.components.viewpager2;

import f.q.o_2;
import f.q.s_2;
import f.q.u;

import app.ui.adapter.BaseItemAdapter;

public class KFragmentStateAdapter$FragmentMaxLifecycleEnforcer$3 implements s_2 {
    public BaseItemAdapter.ToggleListener toggle;

    @Override
    public void c(u owner, o_2.a event) {
        this.toggle.setChecked(false);
    }
}
