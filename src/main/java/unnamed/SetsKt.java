/*
 * Wraps Collections.singleton, returning an immutable one-element set after Kotlin's Intrinsics
 * non-null check on the result.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class SetsKt {
    public static final Set singletonSet(Object element) {
        Set set = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(set, "singleton(element)");
        return set;
    }
}
