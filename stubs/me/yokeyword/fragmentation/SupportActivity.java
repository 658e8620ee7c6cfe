// Stand-in for the Fragmentation library's SupportActivity: only the members this app calls.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** Returns the fragment added under the tag cls.getName(), or null. */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> cls) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(cls.getName());
        if (cls.isInstance(fragment)) {
            return (T) fragment;
        }
        return null;
    }

    /** Shows one fragment and hides another in a single transaction. */
    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        getSupportFragmentManager()
                .beginTransaction()
                .show(show)
                .hide(hide)
                .commit();
    }

    /** The animator used for fragment transitions. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
