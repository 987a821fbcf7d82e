// Stand-in for the androidx data-binding runtime (not served): the component interface that
// binding adapters would hang off. No adapters are generated here, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
