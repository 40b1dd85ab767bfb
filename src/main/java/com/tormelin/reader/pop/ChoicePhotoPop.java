/*
 * Shows a bottom popup for choosing between taking a photo, picking from an album or cancelling,
 * and reports the choice as an int code to an IPhotoChoice listener. The title is replaced only
 * when a non-empty one is given; otherwise the layout's own text stays. setPhotoChoiceListener
 * hands the listener to the holder, which routes all three buttons through one click handler keyed
 * on view id.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.jr.cdxs.stories.R;

public class ChoicePhotoPop extends DownUpPopupWindow<ChoicePhotoPop.ChoiceHolder> {
    /**
     * Codes passed to onChoice: 0 for cancel, 1 for photo, 2 for album.
     */
    public static int CHOICE_CANCEL   = 0;
    public static int CHOICE_PHOTO    = 1;
    public static int CHOICE_ALBUM     = 2;

    private String title;
    public ChoicePhotoPop(Context context) {
        this(context, null);
    }

    public ChoicePhotoPop(Context context, String title) {
        super(context);
        this.title = title;
        // An empty or null title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            this.getViewHolder().titleView.setText(this.title);
        }
    }

    @Override
    protected ChoiceHolder createViewHolder() {
        return new ChoiceHolder();
    }


    public static interface IPhotoChoice {
                      void onChoice(int id);
    }

    public void setPhotoChoiceListener(IPhotoChoice choice){
        getViewHolder().bindListeners(choice);
    }
    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.choice_photo_layout, null);
    }

    public static class ChoiceHolder  implements DownUpPopupWindow.ViewHolder {
        public TextView fromPhotoView;
        public TextView fromAlbumView;
        public TextView cancelView;
        public TextView titleView;
        @Override
        public void bindView(View view) {
            fromPhotoView = view.findViewById(R.id.from_photo);
            fromAlbumView = view.findViewById(R.id.from_album);
            cancelView    = view.findViewById(R.id.cancel);
            titleView     = view.findViewById(androidx.media.R.id.title);
        }
        /**
         * A null listener returns early and attaches no click handler. A later call replaces the
         * handlers on all three buttons.
         */
        public void bindListeners(final IPhotoChoice listener) {
            if (listener == null) return;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id picks the code; an id outside the three buttons sends nothing.
                    switch (v.getId()) {
                        case R.id.from_photo :
                            listener.onChoice(CHOICE_PHOTO);
                            break;
                        case R.id.from_album:
                            listener.onChoice(CHOICE_ALBUM);
                            break;
                        case R.id.cancel:
                            listener.onChoice(CHOICE_CANCEL);
                            break;
                    }

                }
            };
            fromPhotoView.setOnClickListener(clickListener);
            fromAlbumView.setOnClickListener(clickListener);
            cancelView.setOnClickListener(clickListener);
        }
    }
}
