package android.arch.lifecycle;

/** Stand-in for android.arch.lifecycle.ViewModelStoreOwner (not served): the support library's FragmentActivity implements it. */
public interface ViewModelStoreOwner {
}
