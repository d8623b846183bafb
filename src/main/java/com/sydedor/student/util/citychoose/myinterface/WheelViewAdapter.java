/*
 * Supplies a wheel with an item view for each index, an item count, an empty-item view, and
 * registration of observers for data-set changes.
 */
package com.sydedor.student.util.citychoose.myinterface;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    View getEmptyItem(View convertView, ViewGroup parent);

    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
