/*
 * Stand-in for the Android support library's Fragment (not served here): the framework's Fragment,
 * whose requestPermissions it keeps.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
