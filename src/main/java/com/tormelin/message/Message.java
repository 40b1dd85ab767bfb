/*
 * Plain holder for a message's title, content text and link.
 */
package com.tormelin.message;

public class Message {
    public String title;
    public String content;
    public String link;
}
