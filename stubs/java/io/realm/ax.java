// Stand-in for io.realm.ax, Realm's generated AmalRecordRealmProxyInterface (obfuscated name, as the
// model implements it): the realmGet$/realmSet$ accessors of AmalRecord under their one-letter names.
package io.realm;

import java.util.Date;

public interface ax {
    void a(Date date);
    void b(boolean hasDate);
    void c(int year);
    int d();
    String e();
    void e(String name);
    String f();
    void f(String description);
    String g();
    void g(String type);
    String h();
    void h(String about);
    String i();
    void i(String color);
    Date j();
    int k();
    boolean l();
}
