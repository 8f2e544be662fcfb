// Stand-in for io.realm.bs, Realm's generated ReminderSettingRealmProxyInterface (obfuscated name, as
// the model implements it): the realmGet$/realmSet$ accessors of ReminderSetting.
package io.realm;

public interface bs {
    void a(String nama);
    void a(boolean toShow);
    int c();
    String d();
    boolean e();
}
