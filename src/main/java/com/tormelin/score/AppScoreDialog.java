package com.tormelin.score;

import com.tormelin.beandata.score.Response_10008;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;

/** The rating prompt AppScoreManager shows; its content is AppScoreDialogViewHolder. */
public class AppScoreDialog extends BaseDialogFragmentWithViewHolder<Response_10008, AppScoreDialogViewHolder> {
}
