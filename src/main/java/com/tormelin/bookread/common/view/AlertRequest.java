package com.tormelin.bookread.common.view;

/**
 * What an {@link AlertDialog} is raised for; its builder keeps it with the dialog's values
 * (AlertDialog.Builder.setRequest).
 */
public interface AlertRequest {
}
