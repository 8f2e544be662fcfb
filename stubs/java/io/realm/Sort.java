// Stand-in for io.realm.Sort (Realm Java): the sort order of a query or result.
package io.realm;

/**
 * Lacks Realm's getValue(), true for ASCENDING.
 */
public enum Sort {
    ASCENDING, DESCENDING
}
