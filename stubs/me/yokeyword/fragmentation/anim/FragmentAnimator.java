// Stand-in for the Fragmentation library's FragmentAnimator: a plain marker class.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
