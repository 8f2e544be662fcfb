// Stand-in for io.realm.RealmList (Realm Java): a list field of a model. Query link paths look
// through its elements, and storing its owner stores them too.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
}
