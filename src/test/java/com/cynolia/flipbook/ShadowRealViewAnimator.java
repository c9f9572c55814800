// Host stand-in (see README): lets Android's own ViewAnimator run under Robolectric.
package com.cynolia.flipbook;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part for the tests and the start: Robolectric's own ViewAnimator shadow switches children
 * without Android's in and out animations and without the index that showNext and showPrevious
 * step from. Shadowing ViewAnimator with nothing of its own lets Android's ViewAnimator run.
 */
@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}
