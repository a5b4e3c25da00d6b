// Stands for the support library's name of androidx.core.view.NestedScrollingParent: refresh-layout-kernel 2.1.0
// implements the androidx interface, but its generic signature still names this one, which kotlinc and javac read.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
