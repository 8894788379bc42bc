package android.arch.lifecycle;

/** Stand-in for android.arch.lifecycle.LifecycleOwner (not served): the support library's FragmentActivity implements it. */
public interface LifecycleOwner {
}
