// Stand-in for io.realm.RealmObject (Realm Java): the base class of the app's models. The in-memory
// Realm reads and writes the subclasses' own fields by name; this class adds none of its own.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
