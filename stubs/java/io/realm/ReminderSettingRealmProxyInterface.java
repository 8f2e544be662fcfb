// Stand-in for io.realm.ReminderSettingRealmProxyInterface, Realm's generated interface that the
// model implements: the realmGet$/realmSet$ accessors of ReminderSetting.
package io.realm;

/**
 * Realm's generated interface also declares realmSet$id; this one has no setter for id.
 */
public interface ReminderSettingRealmProxyInterface {
    void realmSet$nama(String nama);
    void realmSet$toShow(boolean toShow);
    int realmGet$id();
    String realmGet$nama();
    boolean realmGet$toShow();
}
