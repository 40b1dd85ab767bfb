/*
 * Refreshes the in-shelf and read-history flags of every book in the store adapter's lists on a
 * background thread, then rebinds the visible RecyclerView rows on the main thread if any flag
 * changed. doInBackground waits briefly for the adapter's list, gathers shelf book ids from the
 * shared shelf LiveData and read keys from the database, and rewrites each book's flags;
 * onPostExecute acts only on a true result.
 */
package com.tormelin.reader.bookstore;

import android.os.AsyncTask;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.commonlib.common.WholeShelfViewModel;
import com.tormelin.commonlib.db.entry.ReadEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.view.AbsRecycleViewHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReBindStoreDataTask extends AsyncTask<Object, Void, Boolean> {

    private static final String TAG = "ReBindStoreDataTask";
    private int tryCount = 0;
    private StoreBaseAdapter adapter;
    RecyclerView recyclerView;

    public ReBindStoreDataTask(StoreBaseAdapter storeBaseAdapter, RecyclerView recyclerView) {
        this.adapter = storeBaseAdapter;
        this.recyclerView = recyclerView;
    }

    @Override
    protected Boolean doInBackground(Object[] objects) {

        List<StoreBean> storeBeanList = adapter.getStoreBeanList();

        // Polls up to five times at 500 ms intervals, about 2.5 s at most, for the adapter's list,
        // checking for cancellation after each wait.
        while (storeBeanList == null && tryCount < 5) {
            Log.i(TAG, "doInBackground,tryTime = " + tryCount + "," + Thread.currentThread().getId());
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
              com.tormelin.commonlib.utils.Log.s(e);
            }
            tryCount++;

            storeBeanList = adapter.getStoreBeanList();
            if (isCancelled()){
                return false;
            }
        }

        // A list still null after the retries yields null, which onPostExecute treats as nothing
        // to do.
        if (storeBeanList == null) {
            return null;
        }


        if (isCancelled()){
            return false;
        }

        // 这里重新刷新一遍所有的数据
        Set<Response141.BookListViewDto> bookListViewSet = new HashSet<>();
        // getValue reads the latest shelf snapshot without observing, which LiveData allows from a
        // background thread; entries without shelf data or a book id are skipped.
        List<ShelfDataWrapper> allShelfList = WholeShelfViewModel.shelfLiveData.getValue();
        List<String> shelfBooks = new ArrayList<>();
        if (allShelfList != null) {
            try {
                for (ShelfDataWrapper shelfDataWrapper : allShelfList) {
                    if (shelfDataWrapper.bookShelfData != null && shelfDataWrapper.bookShelfData.BookId != null) {
                        shelfBooks.add(shelfDataWrapper.bookShelfData.BookId);
                    }
                }
            } catch (Exception e) {
                com.tormelin.commonlib.utils.Log.s(e);
            }
        }
        List<String> readBookList = new ArrayList<>();
        try {
            // If the query throws, readBookList keeps only keys added before the failure and
            // hasHistory is compared against that.
            List<ReadEntry> allEntry = DbExecutor.getInstance().queryAllFromDao();
            for (ReadEntry readEntry : allEntry) {
                readBookList.add(readEntry.key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasReBind = false;//是否需要刷新
        for (int i = 0; i < storeBeanList.size(); i++) {
            if (isCancelled()) {
                return null;
            }
            Response141.BookListViewDto bookListView = storeBeanList.get(i).getBookList();
            // The set skips a book list met again in a later StoreBean, so each distinct list is
            // updated once.
            if (bookListView != null && !bookListViewSet.contains(bookListView)) {
                bookListViewSet.add(bookListView);
                ArrayList<Response141.BookInfoViewDto> books = bookListView.books;
                if (books != null) {
                    for (int j = 0; j < books.size(); j++) {
                        Response141.BookInfoViewDto bookInfoView = books.get(j);
                        // Non-short-circuit ORs record any mismatch; a book with id 42 marked not
                        // in shelf while the shelf holds "42" sets hasReBind to true, and the next
                        // line sets isInShelf to true.
                        hasReBind |= (bookInfoView.isInShelf != shelfBooks.contains(String.valueOf(bookInfoView.bookId))) | (bookInfoView.hasHistory != readBookList.contains(String.valueOf(bookInfoView.bookId)));
                        bookInfoView.isInShelf = shelfBooks.contains(String.valueOf(bookInfoView.bookId));
                        bookInfoView.hasHistory = readBookList.contains(String.valueOf(bookInfoView.bookId));
                    }
                }
            }
        }
        return hasReBind;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // 这里处理数据重新绑定
        if (aBoolean == null){
            return;
        }
        if (isCancelled()){
            return;
        }
        if (aBoolean) {
            if (recyclerView != null) {
                AbsRecycleViewHelper.rebindRecyclerViewChildren(recyclerView);
            }
        }
    }
}
