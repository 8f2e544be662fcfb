// Stand-in for io.realm.internal.m, Realm's RealmObjectProxy (obfuscated name, as the models use it):
// x_() is realm$injectObjectContext(). No class here implements it, so the models' checks skip it.
package io.realm.internal;

public interface m {
    void x_();
}
