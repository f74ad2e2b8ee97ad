/*
 * A list of TypeEntry values, created with a given capacity, that also implements TypeEntryList.
 * It offers typed lookup and removal methods alongside the usual List ones.
 */
package types2;

import java.util.ArrayList;

/**
 * The Object overloads route through the typed *Item methods and sizeOfList. A non-TypeEntry
 * argument returns false or -1 without reaching ArrayList.
 */
public final class TypeList extends ArrayList<TypeEntry> implements TypeEntryList {
    public TypeList(int initialCapacity) {
        super(initialCapacity);
    }

    @Override public final boolean contains(Object o) {
        if (!(o instanceof TypeEntry)) return false;
        return containsItem((TypeEntry)o);
    }
    public boolean containsItem(TypeEntry o) {
        return super.contains(o);
    }

    /**
     * Any ArrayList code that calls size() now goes through sizeOfList, which returns
     * super.size(), so the count is unchanged.
     */
    @Override public final int size() {
        return sizeOfList();
    }
    public int sizeOfList() {
        return super.size();
    }

    @Override public final int indexOf(Object o) {
        if (!(o instanceof TypeEntry)) return -1;
        return indexOfItem((TypeEntry)o);
    }
    public int indexOfItem(TypeEntry o) {
        return super.indexOf(o);
    }
    @Override public final int lastIndexOf(Object o) {
        if (!(o instanceof TypeEntry)) return -1;
        return lastIndexOfItem((TypeEntry)o);
    }

    @Override public final boolean remove(Object o) {
        if (!(o instanceof TypeEntry)) return false;
        return removeItem((TypeEntry)o);
    }
    /**
     * Removes only the first equal entry. Any duplicates after it stay in the list.
     */
    public boolean removeItem(TypeEntry o) {
        return super.remove(o);
    }
    /**
     * Searches from the end, so with duplicates it returns the highest index.
     */
    public int lastIndexOfItem(TypeEntry o) {
        return super.lastIndexOf(o);
    }
}
