// Stand-in for a Fragmentation library helper that readies root fragments: only the member this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentArguments {

    /** Gives the fragment an empty arguments Bundle if it has none. */
    public static void ensure(Fragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
    }
}
