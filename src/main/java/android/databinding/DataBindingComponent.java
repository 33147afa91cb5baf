package android.databinding;

/**
 * What the data-binding annotation processor generates for this app: the component interface.
 * The app's layouts use only static binding adapters (TextViewBindingAdapter.setText), so it has
 * no instance adapter getters.
 */
public interface DataBindingComponent {
}
