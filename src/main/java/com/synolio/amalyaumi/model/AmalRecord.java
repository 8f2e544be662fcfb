package com.synolio.amalyaumi.model;

import io.realm.ax;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for one amal entry. The named public methods all delegate to the one-letter
 * accessors rather than touching fields.
 */
public class AmalRecord extends RealmObject implements ax {

    private int id;
    private String name;
    private String description;
    private String type;
    private String about;
    private String color;
    private Date date;
    private int year;
    private boolean hasDate;

    public AmalRecord() {
        // A managed Realm proxy gets its object context injected here
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
    }

    /**
     * Every value is stored unchecked: date may be null, and year is any int.
     */
    public AmalRecord(int amalId, String name, String subtitle, String detail, String extra, String note, Date time, int status, boolean done) {
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
        this.id = amalId;
        this.name = name;
        this.description = subtitle;
        this.type = detail;
        this.about = extra;
        this.color = note;
        this.date = time;
        this.year = status;
        this.hasDate = done;
    }

    /**
     * Both assignAmalId and setAmalId write id. Among the overridden accessors there is only
     * d() to read it, with no matching setter.
     */
    public void assignAmalId(int amalId) {
        setAmalId(amalId);
    }

    /**
     * getLabel and setLabel map to name, not to a field called label.
     */
    public String getLabel() {
        return e();
    }

    public void setLabel(String label) {
        e(label);
    }

    /**
     * getSummary and setSummary map to description.
     */
    public String getSummary() {
        return f();
    }

    public void setSummary(String summary) {
        f(summary);
    }

    /**
     * updateDone, updateDetail and updateNote route through b(boolean), g(String) and i(String),
     * so an override of those accessors sees these writes.
     */
    public void updateDone(boolean done) {
        b(done);
    }

    public Date getTimeValue() {
        return j();
    }

    public void updateDetail(String detail) {
        g(detail);
    }

    public void updateNote(String note) {
        i(note);
    }

    public void setAmalId(int amalId) {
        this.id = amalId;
    }

    @Override
    public void a(Date time) {
        this.date = time;
    }

    @Override
    public void b(boolean done) {
        this.hasDate = done;
    }

    /**
     * year is passed through as is, with no range check here or in k().
     */
    @Override
    public void c(int status) {
        this.year = status;
    }

    @Override
    public int d() {
        return id;
    }

    @Override
    public String e() {
        return name;
    }

    @Override
    public void e(String name) {
        this.name = name;
    }

    @Override
    public String f() {
        return description;
    }

    @Override
    public void f(String subtitle) {
        this.description = subtitle;
    }

    @Override
    public String g() {
        return type;
    }

    @Override
    public void g(String detail) {
        this.type = detail;
    }

    @Override
    public String h() {
        return about;
    }

    @Override
    public void h(String extra) {
        this.about = extra;
    }

    @Override
    public String i() {
        return color;
    }

    @Override
    public void i(String note) {
        this.color = note;
    }

    @Override
    public Date j() {
        return date;
    }

    @Override
    public int k() {
        return year;
    }

    @Override
    public boolean l() {
        return hasDate;
    }
}
