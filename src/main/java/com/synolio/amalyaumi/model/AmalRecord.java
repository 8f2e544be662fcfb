package com.synolio.amalyaumi.model;

import io.realm.ax;
import io.realm.bi;

import java.util.Date;

/**
 * Realm model for one amal entry. The named public methods all delegate to the one-letter
 * accessors rather than touching fields.
 */
public class AmalRecord extends bi implements ax {

    private int amalId;
    private String name;
    private String subtitle;
    private String detail;
    private String extra;
    private String note;
    private Date time;
    private int status;
    private boolean done;

    public AmalRecord() {
        // A managed Realm proxy gets its object context injected here
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
    }

    /**
     * Every value is stored unchecked: time may be null, and status is any int.
     */
    public AmalRecord(int amalId, String name, String subtitle, String detail, String extra, String note, Date time, int status, boolean done) {
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
        this.amalId = amalId;
        this.name = name;
        this.subtitle = subtitle;
        this.detail = detail;
        this.extra = extra;
        this.note = note;
        this.time = time;
        this.status = status;
        this.done = done;
    }

    /**
     * Both assignAmalId and setAmalId write amalId. Among the overridden accessors there is only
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
     * getSummary and setSummary map to subtitle.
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
        this.amalId = amalId;
    }

    @Override
    public void a(Date time) {
        this.time = time;
    }

    @Override
    public void b(boolean done) {
        this.done = done;
    }

    /**
     * status is passed through as is, with no range check here or in k().
     */
    @Override
    public void c(int status) {
        this.status = status;
    }

    @Override
    public int d() {
        return amalId;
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
        return subtitle;
    }

    @Override
    public void f(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String g() {
        return detail;
    }

    @Override
    public void g(String detail) {
        this.detail = detail;
    }

    @Override
    public String h() {
        return extra;
    }

    @Override
    public void h(String extra) {
        this.extra = extra;
    }

    @Override
    public String i() {
        return note;
    }

    @Override
    public void i(String note) {
        this.note = note;
    }

    @Override
    public Date j() {
        return time;
    }

    @Override
    public int k() {
        return status;
    }

    @Override
    public boolean l() {
        return done;
    }
}
