// Stand-in for BadgeView's Badge (library not served by any registry).
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int badgeNum);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    void hide(boolean animate);
}
