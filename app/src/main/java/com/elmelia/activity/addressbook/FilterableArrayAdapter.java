package com.elmelia.activity.addressbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Array-backed adapter whose filter swaps the shown list for the matches. Once a filter pass has
 * run, originalValues holds the full data and items only the current matches.
 */
public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Contains the list of objects that represent the data of this
     * ArrayAdapter. The content of this list is referred to as "the array" in
     * the documentation.
     */
    List<T> items;

    /**
     * Lock used to modify the content of {@link #items}. Any write operation
     * performed on the array should be synchronized on this lock. This lock is
     * also used by the filter (see {@link #getFilter()} to make a synchronized
     * copy of the original array of data.
     */
    final Object lock = new Object();

    /**
     * Indicates whether or not {@link #notifyDataSetChanged()} must be called
     * whenever {@link #items} is modified.
     */
    private boolean notifyOnChange = true;

    private Context context;

    /**
     * If the inflated resource is not a TextView, {@link #fieldId} is used to
     * find a TextView inside the inflated views hierarchy. This field must
     * contain the identifier that matches the one defined in the resource file.
     */
    private int fieldId = 0;

    /** Layout inflater used to inflate views. */
    private LayoutInflater inflater;

    /**
     * The resource indicating what views to inflate to display the content of
     * this array adapter.
     */
    private int resource;

    /**
     * The resource indicating what views to inflate to display the content of
     * this array adapter in a drop down widget.
     */
    private int dropDownResource;

    /**
     * Null until the first filter pass; after that it is the full data set that add, insert,
     * remove and clear change.
     */
    ArrayList<T> originalValues;
    private ArrayFilter filter;

    public FilterableArrayAdapter(Context context, int textViewResourceId) {
        init(context, textViewResourceId, 0, new ArrayList<T>());
    }

    public FilterableArrayAdapter(Context context, int resource, int textViewResourceId) {
        init(context, resource, textViewResourceId, new ArrayList<T>());
    }

    public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        init(context, resource, textViewResourceId, objects);
    }

    public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        init(context, resource, textViewResourceId, Arrays.asList(objects));
    }

    public FilterableArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        init(context, textViewResourceId, 0, objects);
    }

    public FilterableArrayAdapter(Context context, int textViewResourceId, T[] objects) {
        init(context, textViewResourceId, 0, Arrays.asList(objects));
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object
     *            The object to add at the end of the array.
     */
    public void add(T object) {
        // After a filter pass, new items go to the full list only and show once the filter runs
        // again.
        if (originalValues != null) {
            synchronized (lock) {
                originalValues.add(object);
                if (notifyOnChange)
                    notifyDataSetChanged();
            }
        } else {
            items.add(object);
            if (notifyOnChange)
                notifyDataSetChanged();
        }
    }

    /**
     * Inserts the specified object at the specified index in the array.
     *
     * @param object
     *            The object to insert into the array.
     * @param index
     *            The index at which the object must be inserted.
     */
    public void insert(T object, int index) {
        if (originalValues != null) {
            synchronized (lock) {
                originalValues.add(index, object);
                if (notifyOnChange)
                    notifyDataSetChanged();
            }
        } else {
            items.add(index, object);
            if (notifyOnChange)
                notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object
     *            The object to remove.
     */
    public void remove(T object) {
        // Removing an absent object changes nothing, but listeners are still notified when
        // notifyOnChange is set.
        if (originalValues != null) {
            synchronized (lock) {
                originalValues.remove(object);
            }
        } else {
            items.remove(object);
        }
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        if (originalValues != null) {
            synchronized (lock) {
                originalValues.clear();
            }
        } else {
            items.clear();
        }
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Sorts the content of this adapter using the specified comparator.
     *
     * @param comparator
     *            The comparator used to sort the objects contained in this
     *            adapter.
     */
    public void sort(Comparator<? super T> comparator) {
        // Sorts only the shown list; once a filter pass has run, originalValues keeps its own
        // order.
        Collections.sort(items, comparator);
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every notify, including the automatic ones, turns auto notify back on, so
        // setNotifyOnChange(false) lasts only until the next notify.
        notifyOnChange = true;
    }

    /**
     * Control whether methods that change the list ({@link #add},
     * {@link #insert}, {@link #remove}, {@link #clear}) automatically call
     * {@link #notifyDataSetChanged}. If set to false, caller must manually call
     * notifyDataSetChanged() to have the changes reflected in the attached
     * view. The default is true, and calling notifyDataSetChanged() resets the
     * flag to true.
     *
     * @param notifyOnChange
     *            if true, modifications to the list will automatically call
     *            {@link #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The drop-down layout is the main layout until setDropDownViewResource sets another.
        this.dropDownResource = this.resource = resource;
        // The given list is used as is. The array constructors wrap it with Arrays.asList, which
        // has a fixed size, so add, insert, remove and clear throw UnsupportedOperationException
        // until a filter pass copies it.
        items = objects;
        fieldId = textViewResourceId;
    }

    /**
     * Returns the context associated with this array adapter. The context is
     * used to create views from the resource passed to the constructor.
     *
     * @return The Context associated with this adapter.
     */
    public Context getContext() {
        return context;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the position of the specified item in the array.
     *
     * @param item
     *            The item to retrieve the position of.
     *
     * @return The position of the specified item.
     */
    public int getPosition(T item) {
        return items.indexOf(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the shown list is filtered.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        // A recycled row is reused; a new one is inflated without attaching, as the list attaches
        // it.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (fieldId == 0) {
                // If no custom field is assigned, assume the whole resource is a
                // TextView
                text = (TextView) view;
            } else {
                // Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(fieldId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        T item = getItem(position);
        // CharSequence items keep their spans, such as the bold match the filter adds; other items
        // show their toString.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    /**
     * <p>
     * Sets the layout resource to create the drop down views.
     * </p>
     *
     * @param resource
     *            the layout resource defining the drop down views
     * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public void setDropDownViewResource(int resource) {
        this.dropDownResource = resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResource);
    }

    /**
     * Creates a new ArrayAdapter from external resources. The content of the
     * array is obtained through
     * {@link android.content.res.Resources#getTextArray(int)}.
     *
     * @param context
     *            The application's environment.
     * @param textArrayResId
     *            The identifier of the array to use as the data source.
     * @param textViewResId
     *            The identifier of the layout used to create views.
     *
     * @return An ArrayAdapter<CharSequence>.
     */
    public static FilterableArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {
        // Items stay CharSequence, so any styling in the resource text is kept.
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new FilterableArrayAdapter<CharSequence>(context, textViewResId, strings);
    }

    /**
     * {@inheritDoc}
     */
    public Filter getFilter() {
        // One filter is created on first use and reused after that.
        if (filter == null)
            filter = new ArrayFilter(this);
        return filter;
    }
}
