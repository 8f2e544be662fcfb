// Stand-in for io.realm.LocationRecordRealmProxyInterface, Realm's generated interface that the model
// implements: the realmGet$/realmSet$ accessors of LocationRecord.
package io.realm;

public interface LocationRecordRealmProxyInterface {
    void realmSet$cityName(String nama);
    int realmGet$id();
    void realmSet$timezone(String info);
    String realmGet$cityName();
    String realmGet$timezone();
}
