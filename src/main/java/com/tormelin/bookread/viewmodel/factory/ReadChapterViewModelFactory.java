package com.tormelin.bookread.viewmodel.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;

/**
 * Makes the reading screen's chapter view model for one book, with the listener that hears of
 * chapter changes and loads.
 */
public class ReadChapterViewModelFactory implements ViewModelProvider.Factory {

    private final String bookId;
    private final ReadChapterViewModel.ChapterChangeListener listener;

    public ReadChapterViewModelFactory(String bookId, ReadChapterViewModel.ChapterChangeListener listener) {
        this.bookId = bookId;
        this.listener = listener;
    }

    public String getBookId() {
        return bookId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ReadChapterViewModel.class)) {
            return (T) new ReadChapterViewModel(bookId, listener);
        }
        throw new IllegalArgumentException("Unknown view model " + modelClass.getName());
    }
}
