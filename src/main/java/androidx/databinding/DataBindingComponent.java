package androidx.databinding;

/**
 * The component interface that data binding's runtime refers to and the build normally writes.
 * The app's layouts use no binding adapters that need an instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
