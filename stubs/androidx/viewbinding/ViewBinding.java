// Stand-in for androidx.viewbinding (not served by the registries here): the one member the
// project's generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
