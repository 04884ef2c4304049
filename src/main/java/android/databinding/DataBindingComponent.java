package android.databinding;

/**
 * The component that binding adapters are taken from; this app's layouts use only static adapters,
 * so it has no methods.
 */
public interface DataBindingComponent {
}
