/*
 * Declares an empty interface whose nested Default provides one shared instance behind a private
 * constructor.
 */
package app.holder;

import org.jetbrains.annotations.NotNull;

public interface Singletons {

    final class Default implements Singletons {

        @NotNull
        public static final Default INSTANCE = new Default();

        private Default() {

        }
    }
}
