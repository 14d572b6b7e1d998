// Stand-in for BadgeView's Badge: the badge calls the app makes, under the names it calls them by.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** Sets the text size, in sp when isSpValue. */
    Badge a(float size, boolean isSpValue);

    /** Binds the badge to the view it marks. */
    Badge a(View target);

    /** Shows or hides the badge's shadow. */
    Badge b(boolean showShadow);

    /** Sets the offset from the target's top-right corner, in dp when isDpValue. */
    Badge c(float offset, boolean isDpValue);

    /** Sets the count; 0 shows nothing. */
    Badge a(int number);

    /** Hides the badge. */
    void g(boolean animate);
}
