/*
 * Loads a comment with its paged replies, or a book's comment list, toggles support on a comment,
 * and sends new comments and replies. loadComments stores the comment id it was given and advances
 * pageIndex, and sendReply later sends replies under that stored id, so loadComments must run
 * before sendReply. formatReplies rewrites each reply's content before replyListData is set: it
 * pulls an addressee name out of the content and colors it. toggleSupport changes the support flag
 * and count on the held comment only after the server reports success.
 */
package com.tormelin.reader.viewmodel;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.beandata.comment.ReplyListCommentData;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;

import java.util.List;

public class CommentViewModel extends BaseViewModel {

    /* ====================== LiveData ====================== */
    private MutableLiveData<CommentData> commentData;

    /**
     * Each loaded page replaces the previous value; pages are not merged here.
     */
    private MutableLiveData<List<ReplyCommentData>> replyListData;

    /**
     * Created eagerly and final, unlike the lazily created holders, and set only by
     * loadBookComments.
     */
    private final MutableLiveData<List<CommentData>> bookComments = new MutableLiveData<>();

    public MutableLiveData<List<CommentData>> getBookComments() {
        return bookComments;
    }

    /** The comments on a book (3005 without a comment id). */
    public void loadBookComments(String bookId) {
        UrlCreator params = new UrlCreator();
        params.put("bookid", bookId);
        httpHelper.newBuilder().responseClass(ReplyListCommentData.class).url(params.buildSignedUrl(NetTag.PROTOCOL_LOAD_COMMENT))
                .requestCode(NetTag.PROTOCOL_LOAD_COMMENT).callback(new HttpCallback<BaseData<ReplyListCommentData>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<ReplyListCommentData> ndData) {
                        // Sets each comment's _content to its smiley-parsed content before the
                        // list is published. A null commentList is published as null, and a failed
                        // or empty response publishes nothing.
                        if (ndData != null && ndData.isSuccess() && ndData.get() != null) {
                            if (ndData.get().commentList != null) {
                                for (CommentData comment : ndData.get().commentList) {
                                    comment._content = Smileyhelper.getInstance().parse(comment.Content);
                                }
                            }
                            bookComments.setValue(ndData.get().commentList);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable e) {
                        ToastUtil.show(ResourceUtils.getString(R.string.net_error));
                    }
                }).request();
    }

    public MutableLiveData<CommentData> getCommentData() {
        if (commentData == null) {
            commentData = new MutableLiveData<>();
        }

        return commentData;
    }

    public MutableLiveData<List<ReplyCommentData>> getReplyListData() {
        if (replyListData == null) {
            replyListData = new MutableLiveData<>();
        }

        return replyListData;
    }

    /**
     * 点赞 / 取消点赞
     */
    public void toggleSupport() {
        CommentData commentData = getCommentData().getValue();
        if (commentData == null) {
            return;
        }

        // The local HasSupport flag decides the request: 30003 when it is already set, 30002
        // otherwise.
        int protocol = commentData.HasSupport ? 30003 :
                30002;

        UrlCreator params = new UrlCreator(ApplicationReader.context);
        params.put("CommentId", commentData.CommentId);

        String url = params.buildUrl(protocol);
        NetClient.create().responseClass(Void.class).url(url).requestCode(protocol).useCache(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                if (ndData == null) {
                    return;
                }
                // 成功后修改本地数据
                if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    // Changes the same object that commentData holds. Example: a supported comment
                    // with 5 becomes unsupported with 4, and an unsupported one with 5 becomes
                    // supported with 6. setValue with the same object still notifies observers.
                    commentData.HasSupport = !commentData.HasSupport;
                    commentData.SupportNum += commentData.HasSupport ? 1 : -1;

                    getCommentData().setValue(commentData);
                }

                // The server Description is toasted whatever the status, after both success and
                // failure.
                ToastUtil.show(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                ToastUtil.show(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * -1 means no page has been requested since the last reset. A reload sets it to 0 and each
     * following load adds one, so pages run 0, 1, 2 and so on.
     */
    private int pageIndex = -1;
    private int pageSize = 20;

    public void resetPageIndex() {
        pageIndex = -1;
    }

    /**
     * True only when pageIndex is exactly 0. That holds after a reload, or after resetPageIndex
     * followed by one load without reload. From the second page on it returns false.
     */
    public boolean hasMorePages() {
        return pageIndex == 0;
    }

    public void loadComments(String bookId, String commentId) {
        loadComments(bookId, commentId, false);
    }

    private String bookIdText;
    /**
     * Holds the comment id from the latest loadComments call. sendReply compares against it and
     * sends it as commentId.
     */
    private String commentIdText;

    /**
     * pageIndex changes before the request is sent, so a request that fails still advances the
     * page count.
     */
    public void loadComments(String bookId, String commentId, boolean reload) {
        commentIdText = commentId;

        if (reload) {
            pageIndex = 0;
        } else {
            pageIndex += 1;
        }
        UrlCreator params = new UrlCreator();
        params.put("commentId", commentId);
        params.put("bookid", bookId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);


        int pid = NetTag.PROTOCOL_LOAD_COMMENT;
        String url = params.buildUrl(pid);
        NetClient.create().responseClass(ReplyListCommentData.class).url(url).requestCode(pid).useCache(true).callback(new HttpCallback<BaseData<ReplyListCommentData>>() {
            @Override
            public void onPulled(@Nullable BaseData<ReplyListCommentData> ndData) {

                // formatReplies runs before the null and status checks here, and it returns early
                // by itself when data is null or empty.
                formatReplies(ndData);

                if (ndData == null) {
                    return;
                }

                if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    // 设置展示数据
                    if (ndData.ResponseObject == null || ndData.ResponseObject.isEmpty()) {
                        return;
                    }
                    ReplyListCommentData responseData = ndData.ResponseObject.get(0);
                    // The top comment is taken from a response only on the first load or on
                    // reload. Paging through replies therefore keeps a comment whose support state
                    // toggleSupport has changed locally.
                    if (getCommentData().getValue() == null || reload) {
                        getCommentData().setValue(responseData.comment);
                    }
                    getReplyListData().setValue(responseData.replyList);
                } else {
                    ToastUtil.show(ndData.Description);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                ToastUtil.show(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * Changes Content, ToName and _content of each reply in place, and sets the top comment's
     * _content.
     */
    public void formatReplies(BaseData<ReplyListCommentData> data) {
        if (data == null) return;
        if (data.ResponseObject == null) return;
        if (data.ResponseObject.isEmpty()) return;

        ReplyListCommentData replyListCommentData = data.ResponseObject.get(0);
        List<ReplyCommentData> replies = replyListCommentData.replyList;
        if (replies != null && !replies.isEmpty()) {
            for (int index = 0; index < replies.size(); index++) {
                ReplyCommentData reply = replies.get(index);
                if (TextUtils.isEmpty(reply.ToName)) {
                    // the addressee is taken from a "prefix name:" start of the content
                    String prefix = ResourceUtils.getString(R.string.reply);
                    // Example: content made of the prefix followed by "Ann:hi" gives ToName "Ann"
                    // and content "hi". If the prefix is present but there is no colon of either
                    // kind, ToName becomes empty and the content stays unchanged.
                    if (reply.Content.indexOf(prefix) == 0) {
                        String toName = "";
                        int fIndex = reply.Content.indexOf(":");
                        if (fIndex > 0) {
                            toName = reply.Content.substring(prefix.length(), fIndex);
                            reply.Content = reply.Content.substring(fIndex + 1);
                        }
                        // The full-width colon is used only when the content has no ASCII colon at
                        // all.
                        int index2 = reply.Content.indexOf("：");
                        if (fIndex == -1 && index2 > 0) {
                            toName = reply.Content.substring(prefix.length(), index2);
                            reply.Content = reply.Content.substring(index2 + 1);
                        }
                        reply.ToName = toName;
                    }
                }
                // Any reply with an addressee, whether given by the server or parsed above, gets
                // the content_toWho text put in front of its content.
                if (!TextUtils.isEmpty(reply.ToName)) {
                    String to = ResourceUtils.formatString(R.string.content_toWho, reply.ToName);
                    reply.Content = to + reply.Content;
                }

                SpannableString styledContent = Smileyhelper.getInstance().parse(reply.Content);
                if (!TextUtils.isEmpty(reply.ToName)) {
                    // Colors the first occurrence of the name in the displayed text.
                    int nameIndex = styledContent.toString().indexOf(reply.ToName);
                    styledContent.setSpan(new ForegroundColorSpan(Color.parseColor("#648ed9")), nameIndex, nameIndex + reply.ToName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                reply._content = styledContent;
            }
        }

        // The top comment gets smiley parsing only, with no addressee handling.
        if (replyListCommentData.comment != null) {
            replyListCommentData.comment._content = Smileyhelper.getInstance().parse(replyListCommentData.comment.Content);
        }
    }

    /**
     * Request codes for sending a new comment and a reply.
     */
    private int sendCommentCode = 30001;
    private int sendReplyCode = 30004;

    /* ====================== ACTION ====================== */
    // 发评论
    public void sendComment(String bookid, String content, ActionCallback callback) {
        // Every new comment is sent with score 0.
        bookIdText = bookid;
        UrlCreator params = new UrlCreator();
        params.put("bookId", bookid);
        params.put("content", content);
        params.put("score", 0);
        String url = params.buildUrl(sendCommentCode);
        NetClient.create().responseClass(Void.class).url(url).requestCode(sendCommentCode).useCache(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // A failed status reports the server Description. A null response reports
                // sent_failed. A network error both shows a toast and reports sent_failed.
                if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData != null ? ndData.Description : ApplicationReader.context.getResources().getString(R.string.sent_failed));
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                ToastUtil.show(ResourceUtils.getString(R.string.net_error));
                if (callback != null) {
                    callback.onError(ApplicationReader.context.getResources().getString(R.string.sent_failed));
                }
            }
        }).request();
    }

    // 回复评论
    public void sendReply(String replyId, String content, ActionCallback callback) {
        UrlCreator params = new UrlCreator();

        ReplyCommentData replyCommentData = null;

        // A replyId that equals the stored comment id, ignoring case, is a reply to the top
        // comment and sends no ReplyId or toName. Otherwise the id is looked up only in the
        // current reply page. The last match wins, and if nothing matches the reply goes to the
        // top comment.
        if (!commentIdText.equalsIgnoreCase(replyId)) {
            List<ReplyCommentData> data = getReplyListData().getValue();
            if (data != null) {
                for (ReplyCommentData listedReply : data) {
                    if (replyId.equalsIgnoreCase(String.valueOf(listedReply.ReplyId))) {
                        replyCommentData = listedReply;
                    }
                }
            }
        }

        if (replyCommentData != null) {
            params.put("ReplyId", replyId);
            params.put("toName", replyCommentData.SenderName);
        }
        // commentId is always the one stored by the latest loadComments call, whichever reply is
        // targeted.
        params.put("commentId", commentIdText);

        params.put("content", content);

        String url = params.buildUrl(sendReplyCode);
        // Results are handled the same way as in sendComment.
        NetClient.create().responseClass(Void.class).url(url).requestCode(sendReplyCode).useCache(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData != null ? ndData.Description : ApplicationReader.context.getResources().getString(R.string.sent_failed));
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                ToastUtil.show(ResourceUtils.getString(R.string.net_error));
                if (callback != null) {
                    callback.onError(ApplicationReader.context.getResources().getString(R.string.sent_failed));
                }
            }
        }).request();
    }
}
