/*
 * Process-wide observable holder of the shelf item list: updateData replaces the list and notifies
 * registered observers, and the two query methods read the current list.
 */
package com.tormelin.reader.shelf;

import com.tormelin.beandata.shelf.ShelfDataWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ShelfDataObservable extends Observable {

    private static ShelfDataObservable instance;

    public static ShelfDataObservable getInstance() {
        if (instance == null) {
            instance = new ShelfDataObservable();
        }
        return instance;
    }

    private List<ShelfDataWrapper> dataList = new ArrayList<ShelfDataWrapper>();

    /**
     * Returns a new list, so callers may change it without touching the held data.
     */
    public List<ShelfDataWrapper> getType4Wrappers() {
        List<ShelfDataWrapper> wrappers = new ArrayList<ShelfDataWrapper>();
        if (dataList != null) {
            for (ShelfDataWrapper wrapper : dataList) {
                if (wrapper.clientType == 4) {
                    wrappers.add(wrapper);
                }
            }
        }
        return wrappers;
    }

    public int countVisibleItems() {
        int count = 0;
        if (dataList != null) {
            for (ShelfDataWrapper wrapper : dataList) {
                // Counts clientType 0 entries whose bookShelfData is not an add type, plus every
                // clientType 4 entry; clientType 0 entries need non-null bookShelfData.
                if ((wrapper.clientType == 0 && !wrapper.bookShelfData.isAddType)
                        || wrapper.clientType == 4) {
                    count++;
                }
            }
        }
        return count;
    }

    public void updateData(List<ShelfDataWrapper> data) {
        dataList.clear();
        dataList.addAll(data);
        // Observable.notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers();
    }
}
