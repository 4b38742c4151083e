package androidx.databinding;

/**
 * The empty component interface that the data-binding compiler generates into an app; the app's
 * DataBinderMapperImpl refers to it.
 */
public interface DataBindingComponent {
}
