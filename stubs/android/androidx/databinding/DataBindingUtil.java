/*
 * Stand-in for androidx data binding's DataBindingUtil (androidx.databinding), which is not
 * served. Here inflate() inflates the layout with the given inflater as usual, then finds the
 * binding class named after the layout's resource entry name ("dialog_tips" gives
 * "DialogTipsBinding") in the package "<app package>.databinding" and returns what its static
 * bind(View) makes of the inflated root.
 */
package androidx.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        boolean attached = parent != null && attachToParent;
        int childrenBefore = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When attached, inflate returns the parent; the layout's root is the child it added.
        View root = attached ? parent.getChildAt(childrenBefore) : view;

        Context context = inflater.getContext();
        String className = context.getPackageName() + ".databinding."
                + bindingName(context.getResources().getResourceEntryName(layoutId));
        try {
            Class<?> bindingClass = Class.forName(className, true, context.getClassLoader());
            Method bind = bindingClass.getMethod("bind", View.class);
            return (T) bind.invoke(null, root);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no binding class " + className, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(className + " has no static bind(View)", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + className + ".bind(View)", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(className + ".bind(View) failed", cause);
        }
    }

    /**
     * "dialog_tips" gives "DialogTipsBinding".
     */
    private static String bindingName(String layoutName) {
        StringBuilder sb = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.length() > 0) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.append("Binding").toString();
    }
}
