/*
 * Adapts a list of FontInfo entries to font cells for an AdapterView. getView picks one of three
 * layouts by the entry's style: -3 is a default-font cell, -2 an add-font cell, and any other
 * style a regular font cell. A regular cell's icons show whether the font is a system font, is
 * installed, has style 0 or is the chosen one. The chosen font is read from the SettingContent
 * singleton on every bind. A click on any cell goes to onPurchaseFont with the entry's isSystem
 * flag, position and style.
 */
package com.tormelin.bookread.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.color.TypefaceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class SettingfontPayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is held by reference; setFontList swaps it, and getCount and getView read it
	 * directly.
	 */
	private ArrayList<FontInfo> fonts;
	Context context;

	private SettingContent settingContent;

	public SettingfontPayAdapter(Context context, ArrayList<FontInfo> fontList) {
		inflater = LayoutInflater.from(context);
		fonts = fontList;
		this.context = context;

		settingContent = SettingContent.getInstance();

		checkTypefaceLoaded();
	}

	/**
	 * When the current font is not installed, the context is cast to Activity, so the adapter must
	 * then be built with an Activity context or the cast throws ClassCastException.
	 */
	private void checkTypefaceLoaded() {
		final String fontName = settingContent.getFontName();

		boolean isLoaded = TypefaceHelper.isFontInstalled(fontName);
		if (!isLoaded) {
			Activity activity = (Activity) context;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing; getView has no such guard.
		if (position >= fonts.size())
			return null;

		return fonts.get(position);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		FontPayViewHolder viewHolder = null;

		final FontInfo font = fonts.get(position);
		// Rows are reused: a view is inflated only when none is given, and a holder is made only
		// when the tag is not one already, since getView sets the tag at its end.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.font_pay_face_item, null);
		}

		if (contentView.getTag() instanceof FontPayViewHolder) {
			viewHolder = (FontPayViewHolder) contentView.getTag();
		} else {
			viewHolder = new FontPayViewHolder();
			viewHolder.bindViews(contentView);
		}

		// Default-font cell: it is marked as chosen when the current font name equals the
		// string_defaule resource, and it shows the bundled font_pay_default image.
		if (font.style == -3) {
			final String fontName = settingContent.getFontName();
			if (fontName.equals(context.getResources().getString(
					R.string.string_defaule))) {
				viewHolder.hasPayIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hasPayIcon.setVisibility(View.GONE);
			}
			viewHolder.fontBgImage.setVisibility(View.VISIBLE);

			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.font_pay_default);
			viewHolder.fontBgImage.setImageBitmap(bitmap);
			viewHolder.nameText.setText(font.name);

			viewHolder.needPayIcon.setVisibility(View.GONE);
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.fontPayBg.setBackgroundResource(R.drawable.font_bg);
			viewHolder.previewText.setVisibility(View.GONE);
			viewHolder.priceZeroIcon.setVisibility(View.GONE);
			viewHolder.needLoadIcon.setVisibility(View.GONE);
		} else if (font.style == -2) {
			viewHolder.fontPayBg
					.setBackgroundResource(R.drawable.add_font);
			viewHolder.nameText.setText(font.name);

			viewHolder.hasPayIcon.setVisibility(View.GONE);
			viewHolder.needLoadIcon.setVisibility(View.GONE);
			viewHolder.fontBgImage.setVisibility(View.GONE);
			viewHolder.priceZeroIcon.setVisibility(View.GONE);
			viewHolder.previewText.setVisibility(View.GONE);
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.needPayIcon.setVisibility(View.GONE);
		} else {
			viewHolder.previewText.setVisibility(View.GONE);
			viewHolder.fontPayBg.setBackgroundResource(R.drawable.font_bg);

			// Style -1 hides the progress bar; for other styles the bar keeps the visibility it
			// had on the reused view, and that state is read below.
			if (font.style == -1) {
				viewHolder.downloadProgress.setVisibility(View.GONE);
			}

			if (font.isSystem) {
				viewHolder.needPayIcon.setVisibility(View.GONE);
				if (TypefaceHelper.isFontInstalled(font.name)) { // 已下载
					viewHolder.needLoadIcon.setVisibility(View.GONE);
				} else {
					if(font.style == -1) {
						viewHolder.needLoadIcon.setVisibility(View.GONE);
					}else if (viewHolder.downloadProgress.getVisibility() == View.VISIBLE) {
						viewHolder.needLoadIcon.setVisibility(View.GONE);
					} else {
						viewHolder.needLoadIcon.setVisibility(View.VISIBLE);
					}

				}
			} else {
				// In this branch non-system fonts show the need-pay icon.
				viewHolder.needPayIcon.setVisibility(View.VISIBLE);
			}

			if (font.style == 0) {
				viewHolder.priceZeroIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.priceZeroIcon.setVisibility(View.GONE);
			}

			// 是否设置为选中字体
			final String fontName = settingContent.getFontName();
			if (fontName.equals(font.name)) {
				viewHolder.hasPayIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hasPayIcon.setVisibility(View.GONE);
			}

			// 显示文字还是图片？
			if (font.path.equals("local")) {
				// A path of "local" shows preview text in the font's own typeface, loaded by name;
				// any other path goes to loadFontImage as an image source.
				viewHolder.fontBgImage.setVisibility(View.GONE);
				viewHolder.previewText.setVisibility(View.VISIBLE);
				viewHolder.previewText.setTypeface(TypefaceHelper
						.loadTypeface(font.name));
			} else {
				viewHolder.previewText.setVisibility(View.GONE);
				viewHolder.fontBgImage.setVisibility(View.VISIBLE);
				loadFontImage(viewHolder.fontBgImage, font.path);
			}

			viewHolder.nameText.setText(font.name);
		}

		// A new listener is attached on each bind, so the captured font and position match the
		// current row; the click is also reported to the Sensors analytics helper.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onPurchaseFont(font.isSystem, position, font.style);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		contentView.setId(position);
		contentView.setTag(viewHolder);
		return contentView;
	}

	/**
	 * Caches a cell's child views, so a reused row skips findViewById.
	 */
	public class FontPayViewHolder {

		ImageView hasPayIcon;
		ImageView fontBgImage;
		TextView nameText;
		RelativeLayout fontPayBg;
		ImageView downloadIcon;
		TextView previewText;
		ProgressBar downloadProgress;
		ImageView needLoadIcon;
		ImageView needPayIcon;
		ImageView priceZeroIcon;

		void bindViews(View view) {
			fontPayBg = (RelativeLayout) view.findViewById(R.id.font_pay_bg);
			hasPayIcon = (ImageView) view.findViewById(R.id.has_pay_font);
			fontBgImage = (ImageView) view.findViewById(R.id.img_bg_font);
			nameText = (TextView) view.findViewById(R.id.font_name);
			downloadIcon = (ImageView) view
					.findViewById(R.id.download_img);
			previewText = (TextView) view.findViewById(R.id.font_text);
			downloadProgress = (ProgressBar) view
					.findViewById(R.id.download_bar);

			needLoadIcon = (ImageView) view
					.findViewById(R.id.font_need_load);
			needPayIcon = (ImageView) view
					.findViewById(R.id.font_need_pay);
			priceZeroIcon = (ImageView) view
					.findViewById(R.id.font_price_zero);

		}
	}

	private void onPurchaseFont(boolean hasBuy, int position, int price) {
	}

	public void refreshFonts() {
	}

	public void loadFontImage(final ImageView ivFont, final String fontImg) {

	}

	/**
	 * Fetches the list from TypefaceHelper; otherwise the adapter's list comes only from the
	 * constructor and setFontList.
	 */
	private ArrayList<FontInfo> loadFontList() {
		return TypefaceHelper.getFontInfoList();
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference; as with any BaseAdapter, the caller must call
	 * notifyDataSetChanged for the view to redraw.
	 */
	public void setFontList(ArrayList<FontInfo> fontList) {
		fonts = fontList;
	}

	public ArrayList<FontInfo> getFonts() {
		return fonts;
	}

	private void onFontDownload(int fontId, int position) {
	}
}
