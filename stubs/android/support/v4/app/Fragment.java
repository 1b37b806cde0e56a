/*
 * Stand-in for the old support library's android.support.v4.app.Fragment. Glide 3.7.0 (the Glide
 * whose API the app uses) names it in its Glide.with overloads and loads it at run time; the
 * support-fragment AAR on Maven Central cannot be added, since its resources clash with AndroidX's
 * in aapt. The app uses AndroidX fragments, so no object of this type is ever made: it has no
 * members.
 */
package android.support.v4.app;

public class Fragment {

    private Fragment() {
    }
}
