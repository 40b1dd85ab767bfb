package com.tormelin.reader.viewmodel;

import androidx.lifecycle.LiveData;

import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.WholeShelfViewModel;

import java.util.List;

/** The shelf for a screen: the process-wide shelf list and its reload (SHELF_LIST). */
public class BookShelfViewModel extends BaseViewModel {

    public LiveData<List<ShelfDataWrapper>> getShelfLiveData() {
        return WholeShelfViewModel.shelfLiveData;
    }

    public void refreshShelf() {
        WholeShelfViewModel.refreshShelf();
    }

    /** Puts a book on the shelf, then reloads the shelf. */
    public void addToShelf(String bookId, String chapterId) {
        WholeShelfViewModel.addBookToShelf(bookId, chapterId, WholeShelfViewModel::refreshShelf);
    }
}
