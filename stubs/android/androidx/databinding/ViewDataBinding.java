/*
 * Stand-in for androidx data binding's base class (androidx.databinding), which is not served.
 * Here it only holds the root view of an inflated layout; the project's binding classes (in
 * <package>.databinding, written by hand in place of the generated ones) extend it and find
 * their views under that root.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
