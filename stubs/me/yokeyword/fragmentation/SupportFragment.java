// Stand-in for the Fragmentation library's SupportFragment: the base of the app's tab fragments.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
}
