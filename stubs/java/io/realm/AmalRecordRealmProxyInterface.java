// Stand-in for io.realm.AmalRecordRealmProxyInterface, Realm's generated interface that the model
// implements: the realmGet$/realmSet$ accessors of AmalRecord.
package io.realm;

import java.util.Date;

public interface AmalRecordRealmProxyInterface {
    void realmSet$date(Date date);
    void realmSet$hasDate(boolean hasDate);
    void realmSet$year(int year);
    int realmGet$id();
    String realmGet$name();
    void realmSet$name(String name);
    String realmGet$description();
    void realmSet$description(String description);
    String realmGet$type();
    void realmSet$type(String type);
    String realmGet$about();
    void realmSet$about(String about);
    String realmGet$color();
    void realmSet$color(String color);
    Date realmGet$date();
    int realmGet$year();
    boolean realmGet$hasDate();
}
