/*
 * List adapter that shows each item's text in a TextView and can filter the items by typed text.
 * The normal and drop-down views use the same layout resource. With fieldId 0, the inflated view
 * itself must be the TextView. On its first run the filter copies items into originalValues, and
 * each later filter works from that copy. publishResults swaps the matches into items, so clearing
 * the text brings back the full list.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EcodeAdapter extends BaseAdapter implements Filterable {
    private List items;
    private ArrayList originalValues;
    private LayoutInflater inflater;
    private ArrayFilter filter;
    private Context context;
    private int resource;
    /**
     * Guards the creation and copying of originalValues, because performFiltering runs on the
     * Filter's worker thread.
     */
    private final Object lock = new Object();
    private int fieldId = 0;
    private int dropDownResource;
    /**
     * Set true whenever notifyDataSetChanged runs.
     */
    private boolean dataChanged = true;

    public EcodeAdapter(Context context, int resId, Object[] ts) {
        // Arrays.asList gives a fixed-size list backed by the given array.
        this.init(context, resId, 0, Arrays.asList(ts));
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.dataChanged = true;
    }

    private void init(Context context, int resId, int textFieldId, List objects) {
        this.context = context;
        // The constructor passes resId and a fieldId of 0, so getView and getDropDownView inflate
        // the same layout.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.dropDownResource = resId;
        this.resource = resId;
        this.items = objects;
        this.fieldId = textFieldId;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return this.createViewFromResource(position, convertView, parent, this.resource);
    }


    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        if (convertView == null) {
            view = this.inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        TextView textView;
        try {
            // A fieldId of 0 means the root view is the TextView. Otherwise the TextView is found
            // inside the root by that id.
            if (this.fieldId == 0) {
                textView = (TextView) view;
            } else {
                textView = (TextView) view.findViewById(this.fieldId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        Object item = this.getItem(position);
        // CharSequence items keep any styling, and other items are shown through toString.
        if (item instanceof CharSequence) {
            textView.setText((CharSequence) item);
        } else {
            textView.setText(item.toString());
        }

        return view;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.createViewFromResource(position, convertView, parent, this.dropDownResource);
    }

    public Filter getFilter() {
        // Created on the first call, then the same filter is returned each time.
        if (this.filter == null) {
            this.filter = new ArrayFilter();
        }
        return this.filter;
    }

    private class ArrayFilter extends Filter {

        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            Filter.FilterResults results = new Filter.FilterResults();
            // The copy is taken only on the first filter, so later filters, including wider ones,
            // start from the full list.
            if (EcodeAdapter.this.originalValues == null) {
                synchronized (EcodeAdapter.this.lock) {
                    EcodeAdapter.this.originalValues = new ArrayList(EcodeAdapter.this.items);
                }
            }

            // Matching ignores case and looks for substrings. An item is kept when its lowercased
            // text, or any space-separated word in it, contains the lowercased input. For example,
            // input "Ab" keeps "x abc", because "x abc" contains "ab".
            if (prefix != null && prefix.length() != 0) {
                String prefixString = prefix.toString().toLowerCase();
                ArrayList values = EcodeAdapter.this.originalValues;
                int count = values.size();
                ArrayList newValues = new ArrayList(count);

                for (int i = 0; i < count; ++i) {
                    Object value = values.get(i);
                    String valueText = value.toString().toLowerCase();
                    if (!valueText.contains(prefixString)) {
                        String[] words = valueText.split(" ");
                        int wordCount = words.length;
                        for (int k = 0; k < wordCount; ++k) {
                            String word = words[k];
                            if (word.indexOf(prefixString) != -1) {
                                newValues.add(value);
                                break;
                            }
                        }
                    } else {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
                return results;
            } else {
                // Null or empty input returns a fresh copy of the full list.
                synchronized (EcodeAdapter.this.lock) {
                    ArrayList list = new ArrayList(EcodeAdapter.this.originalValues);
                    results.values = list;
                    results.count = list.size();
                }

                return results;
            }
        }

        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            EcodeAdapter.this.items = (List) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                EcodeAdapter.this.notifyDataSetChanged();
            } else {
                EcodeAdapter.this.notifyDataSetInvalidated();
            }

        }
    }
}
