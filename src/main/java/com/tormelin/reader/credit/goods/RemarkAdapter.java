/*
 * Renders each item of a Response_3506 log list as a row. getView inflates a row or reuses one and
 * hands the item to a ViewHolder. The holder loads the image, sets the title and rewrites the
 * remark's highlight fragments into a format string before parsing it as HTML. It shows the
 * right-side button only when that button has text. The button's tag carries the bound item, so
 * one shared click listener can tell which row was tapped.
 */
package com.tormelin.reader.credit.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.credit.Response_3506;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.adapter.AbstractAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;

public class RemarkAdapter extends AbstractAdapter<Response_3506.LogItem> {

    /**
     * Attached only to buttons created after it is set, and recycled rows keep whatever listener
     * they were created with, so set it before the list first draws.
     */
    private View.OnClickListener itemClickListener;

    public RemarkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.remark_item_layout,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            if (itemClickListener != null) {
                holder.rightTextView.setOnClickListener(itemClickListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position));
        return convertView;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder {
        private RoundedImageView imageView;
        private TextView titleView;
        private TextView subTitleView;
        private TextView rightTextView;

        IImageLoader imageLoader = DrawablePulloverFactory.createImageLoader();

        public ViewHolder(View itemView) {
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            subTitleView = itemView.findViewById(R.id.sub_title);
            rightTextView = itemView.findViewById(R.id.right_text);
        }

        public void bind(Response_3506.LogItem logItem) {
            imageLoader.pullForImageView(logItem.imgUrl, imageView);

            this.titleView.setText(logItem.name);

            String remark = logItem.remark;

            String highlightFormate = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.hight_light_formate);
            // 将备注中的高亮片段转换后按高亮格式替换
            for (Response_3506.HighLight item:logItem.remarkHighLight) {
                // Each fragment found is passed through convertToLocal, trimmed and wrapped in the
                // highlight format. replace swaps every occurrence, and later fragments are
                // searched in the already rewritten text. E.g. remark "A X B" with fragment "X"
                // becomes "A " + format(convert("X")) + " B".
                if(remark.contains(item.lIGHTS)){
                    String pattern =item.lIGHTS;
                    String changeStr = UTCTimeExchange.convertToLocal(item.lIGHTS);
                    changeStr = changeStr.trim();
                    remark = remark.replace(pattern, StringUtils.format(highlightFormate,changeStr));
                }
            }
            this.subTitleView.setText(Html.fromHtml(remark));
            this.rightTextView.setText(logItem.btnText);
            this.rightTextView.setTag(logItem);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the button, while
            // the tag set above is still updated.
            this.rightTextView.setVisibility(TextUtils.isEmpty(logItem.btnText) ? View.GONE : View.VISIBLE);

        }

    }
}
