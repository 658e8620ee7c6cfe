// Stand-in for the Fragmentation library's SupportFragment: only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        l();
    }

    /** Builds the fragment's view; null by default. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Called from onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** Called from onDestroyView. */
    public void l() {
    }

    /** The activity this fragment is attached to. */
    public FragmentActivity a() {
        return getActivity();
    }
}
