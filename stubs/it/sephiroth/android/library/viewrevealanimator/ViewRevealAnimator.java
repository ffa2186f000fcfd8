/*
 * A small stand-in for the ViewRevealAnimator of the library it.sephiroth.android.library
 * (viewrevealanimator), which no registry serves: a ViewAnimator whose
 * setDisplayedChild(int, boolean, Point) grows the new child out of the given window point.
 */
package it.sephiroth.android.library.viewrevealanimator;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

public class ViewRevealAnimator extends ViewAnimator {

    private static final int DURATION = 300;

    public ViewRevealAnimator(Context context) {
        super(context);
    }

    public ViewRevealAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows child whichChild; with animate, the child grows from origin (window coordinates) while
     * the old one fades out.
     */
    public void setDisplayedChild(int whichChild, boolean animate, Point origin) {
        if (animate && origin != null && whichChild != getDisplayedChild()) {
            int[] location = new int[2];
            getLocationInWindow(location);
            ScaleAnimation in = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.ABSOLUTE, origin.x - location[0], Animation.ABSOLUTE, origin.y - location[1]);
            in.setDuration(DURATION);
            AlphaAnimation out = new AlphaAnimation(1f, 0f);
            out.setDuration(DURATION);
            setInAnimation(in);
            setOutAnimation(out);
        } else {
            setInAnimation(null);
            setOutAnimation(null);
        }
        setDisplayedChild(whichChild);
    }
}
