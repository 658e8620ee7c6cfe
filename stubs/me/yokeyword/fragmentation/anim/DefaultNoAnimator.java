// Stand-in for the Fragmentation library's DefaultNoAnimator: no fragment animation.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
