// Stand-in for io.realm.internal.RealmObjectProxy, Realm's interface of managed proxies, as the models
// use it: realm$injectObjectContext(). No class here implements it, so the models' checks skip it.
package io.realm.internal;

/**
 * Realm's interface also declares realmGet$proxyState(), which this one lacks.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
