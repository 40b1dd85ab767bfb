package com.tormelin.desk.entity;

/** A book the desktop widget shows: its id, name, cover and the ndaction link a tap runs. */
public interface IBookItem {
    String getId();

    String getName();

    String getAction();

    String getCover();
}
