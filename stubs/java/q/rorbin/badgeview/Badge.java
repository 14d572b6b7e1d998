// Stand-in for BadgeView's Badge: the badge calls the app makes.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** Sets the text size, in sp when isSpValue. */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Binds the badge to the view it marks. */
    Badge bindTarget(View target);

    /** Shows or hides the badge's shadow. */
    Badge setShowShadow(boolean showShadow);

    /** Sets the offset from the target's top-right corner, in dp when isDpValue. */
    Badge setGravityOffset(float offset, boolean isDpValue);

    /** Sets the count; 0 shows nothing. */
    Badge setBadgeNumber(int number);

    /** Hides the badge. */
    void hide(boolean animate);
}
