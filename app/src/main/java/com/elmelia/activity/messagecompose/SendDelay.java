/*
 * Describes a delayed send as a relative interval plus the date it yields. DelayInterval stores
 * seconds through weeks, reads and writes a versioned JSON object, and compares unit by unit. It
 * also computes a date counted from the current time. refreshDate recomputes scheduledDate from
 * the interval.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.json.util.JsonUtils;
import com.elmelia.helpers.AppHelper;

import java.util.Date;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class SendDelay {
    public DelayInterval interval;
    public Date scheduledDate;

    /**
     * Leaves scheduledDate as it is when no interval is set. Otherwise it recomputes from the
     * current time on each call.
     */
    public void refreshDate() {
        if (interval != null) {
            scheduledDate = interval.computeDate();
        }
    }

    public static class DelayInterval {
        int seconds;
        int minutes;
        int hours;
        int days;
        int weeks;

        /**
         * Null input gives null. v is checked against 1 by AppHelper.assertEquals, and a missing v
         * reads as -1. A missing unit defaults to 0, so {"v":1,"mins":30} is a 30-minute interval.
         * A JSONException is rethrown as an unchecked RuntimeException.
         */
        public static DelayInterval fromJson(String s) {
            if (s == null) {
                return null;
            }

            try {
                JSONObject o = new JSONObject(s);
                int version = JsonUtils.getIntOrDefault(o, "v", -1);
                AppHelper.assertEquals(1, version);
                DelayInterval v = new DelayInterval();

                v.seconds = JsonUtils.getIntOrDefault(o, "secs", 0);
                v.minutes = JsonUtils.getIntOrDefault(o, "mins", 0);
                v.hours = JsonUtils.getIntOrDefault(o, "hours", 0);
                v.days = JsonUtils.getIntOrDefault(o, "days", 0);
                v.weeks = JsonUtils.getIntOrDefault(o, "weeks", 0);

                return v;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Mirror of fromJson: writes v=1 and all five units, indented one space per level. Null
         * gives null.
         */
        public static String toJson(DelayInterval v) {
            if (v == null) {
                return null;
            }

            JSONObject o = toJsonObject(v);

            try {
                return o.toString(1);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Two nulls are equal and a single null is not. Otherwise each unit must match exactly, so
         * 60 seconds and 1 minute count as different.
         */
        public static boolean isSame(DelayInterval a, DelayInterval b) {
            if (a == null && b == null) {
                return true;
            }

            if (a == null || b == null) {
                return false;
            }

            if (a.seconds != b.seconds) {
                return false;
            }

            if (a.minutes != b.minutes) {
                return false;
            }

            if (a.hours != b.hours) {
                return false;
            }

            if (a.days != b.days) {
                return false;
            }

            if (a.weeks != b.weeks) {
                return false;
            }

            return true;
        }

        /**
         * Always writes all five units, including zeros, so fromJson reads back the same values.
         */
        private static JSONObject toJsonObject(DelayInterval v) {
            if (v == null) {
                return null;
            }

            try {
                JSONObject o = new JSONObject();

                o.put("v", 1);

                o.put("secs", v.seconds);

                o.put("mins", v.minutes);

                o.put("hours", v.hours);

                o.put("days", v.days);

                o.put("weeks", v.weeks);

                return o;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Adds each unit in turn to the current time, folding weeks into days: days 2 and weeks 1
         * add 2 + 7*1 = 9 days.
         */
        public Date computeDate() {
            Date date = AppHelper.now();

            date = DateUtils.certainSecondsLater(date, seconds);

            date = DateUtils.certainMinutesLater(date, minutes);

            date = DateUtils.certainHoursLater(date, hours);

            date = DateUtils.certainDaysLater(date, days + 7 * weeks);

            return date;
        }

        @Override
        public String toString() {
            // Appends the JSON form to Object's default class-and-hash text.
            JSONObject o = toJsonObject(this);
            return super.toString() + o.toString();
        }
    }
}
