/*
 * Lists the given named time zones and reports user changes of zone to a listener. The adapter's
 * count and items come straight from the zone list, so nothing is added to the adapter. setZone
 * attaches the adapter and records the starting index. Later selections that differ from the
 * recorded index update it and pass the old and new zone to the listener.
 */
package com.jalnetor.ical.spinners;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jalnetor.ical.base.NamedId;
import com.jalnetor.ical.listeners.TimeZoneChangeListener;
import com.jalnetor.ical.calendar.TimeZoneHelper;

import java.util.List;
import java.util.TimeZone;

public class TimeZoneSpinner extends BaseSpinnerAdapter {

    private final List<NamedId> timeZones;
    private final TimeZoneChangeListener zoneChangeListener;
    /**
     * Stays -1 until setZone, and while it is -1 selection callbacks are ignored. setZone records
     * the index before calling setSelection, so the resulting callback sees an equal position and
     * does not notify.
     */
    private int selectedIndex;

    public TimeZoneSpinner(Context context, Spinner spinner, List<NamedId> timeZones, TimeZoneChangeListener listener) {
        super(context, spinner);

        this.timeZones = timeZones;
        this.zoneChangeListener = listener;

        this.selectedIndex = -1;

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (selectedIndex != -1 && selectedIndex != position) {
                    TimeZone oldZone = getZone(selectedIndex);
                    TimeZone newZone = getZone(position);
                    selectedIndex = position;

                    zoneChangeListener.onTimeZoneChanged(oldZone, newZone);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private TimeZone getZone(int index) {
        // -1 is what the spinner reports with nothing selected; it maps to the device's default
        // zone.
        if (index == -1) {
            return TimeZone.getDefault();
        } else {
            // The label read back is the zone name from getItem, which TimeZoneHelper turns back
            // into a zone.
            String zoneLabel = (String) spinner.getAdapter().getItem(index);
            return TimeZoneHelper.zoneFromLabel(zoneLabel);
        }
    }

    public String getZoneId(int index) {
        return timeZones.get(index).name;
    }

    public void setZone(TimeZone zone) {
        super.attachToSpinner();

        this.selectedIndex = TimeZoneHelper.indexOfZone(zone, timeZones);

        spinner.setSelection(selectedIndex);
    }

    public TimeZone getSelectedZone() {
        return getZone(spinner.getSelectedItemPosition());
    }

    /**
     * Overridden so the adapter reads from the zone list instead of its own item storage.
     */
    @Override
    public int getCount() {
        return timeZones.size();
    }

    @Override
    public String getItem(int position) {
        return getZoneId(position);
    }
}
