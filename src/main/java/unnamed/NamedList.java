/*
 * Pairs a name with a list; of returns a NamedListImpl holding both.
 */
package unnamed;

import java.util.List;

public abstract class NamedList {

    public abstract String getName();
    public abstract List getItems();

    public static NamedList of(String name, List items) {
        return new NamedListImpl(name, items);
    }
}
