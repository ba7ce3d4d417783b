/*
 * Carries one booking as eight strings, all set together by the constructor. Age, date and time
 * stay as display text, and nothing here parses or checks them.
 */
package com.hospital.drganeshapp;

/**
 * One booking as Details saves it under Bookings/<uid> and My_Bookings reads it back.
 */
public class AppointmentData {
    /**
     * These fields have no defaults, so a field the constructor got null for stays null until its
     * setter is called.
     */
    private String name, email, mobile, age, gender, date, time, msg;

    /**
     * Arguments go in field order. The date is tab-title text in the pattern "EEE,dd MMM" and the
     * time is text like "09:00 AM"; My_Bookings joins the two into a row.
     */
    public AppointmentData(String name, String email, String mobile, String age, String gender, String date, String time, String msg) {
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.age = age;
        this.gender = gender;
        this.date = date;
        this.time = time;
        this.msg = msg;
    }

    public void setName(String name) { this.name = name; }

    public void setEmail(String email) { this.email = email; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }

    public void setGender(String gender) { this.gender = gender; }

    /**
     * The date is the same text the day tabs show as titles, so a stored booking can be matched
     * against a tab or Clinic.today().
     */
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
