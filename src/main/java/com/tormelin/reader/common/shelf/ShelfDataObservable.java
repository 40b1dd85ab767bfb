/*
 * Publishes the latest set of book ids through one shared java.util.Observable. updateBookIds
 * wraps the ids in a ShelfResult and notifies registered observers, who read them back with
 * getResult.
 */
package com.tormelin.reader.common.shelf;

import java.util.Observable;

public class ShelfDataObservable extends Observable {
    private ShelfResult result;
    private static ShelfDataObservable instance;

    public static ShelfDataObservable getInstance(){
        if (instance==null){
            instance=new ShelfDataObservable();
        }

        return instance;
    }
    /**
     * setChanged must run before notifyObservers, or Observable sends no notification.
     */
    public void updateBookIds(String... bookIds) {
        this.result=new ShelfResult(bookIds);
        setChanged();
        notifyObservers();
    }

    private ShelfDataObservable(){

    }

    /**
     * Returns null until updateBookIds has been called once.
     */
    public ShelfResult getResult() {
        return result;
    }

    public static class ShelfResult{
        public String[] bookIds;

        public ShelfResult(String... bookIds) {
            this.bookIds=bookIds;
        }
    }

}
