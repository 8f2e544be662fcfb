// Stand-in for io.realm.ao, Realm's generated LocationRecordRealmProxyInterface (obfuscated name, as
// the model implements it): the realmGet$/realmSet$ accessors of LocationRecord.
package io.realm;

public interface ao {
    void a(String nama);
    int b();
    void b(String info);
    String c();
    String d();
}
