// Stand-in for the support library's Fragment: only named so that Glide's overloads compile.
package android.support.v4.app;

public class Fragment {
}
