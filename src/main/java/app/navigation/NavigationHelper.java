package app.navigation;

/**
 * Navigation helper held by SetUpiPinFragment. The screen calls none of its members, so it has
 * none.
 */
public final class NavigationHelper {
}
