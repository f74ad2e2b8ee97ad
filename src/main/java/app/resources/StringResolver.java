/*
 * Looks up text and resource names by integer string resource id.
 */
package app.resources;

import org.jetbrains.annotations.NotNull;

public interface StringResolver {

    boolean isAvailable(int resId);

    @NotNull
    String lookupName(int resId);

    @NotNull
    String getString(int resId);
}
