/*
 * Lists payment platforms in a single-choice list. Only enabled platforms are kept from setData.
 * Tapping a row marks that row alone as selected, redraws the list and notifies the optional
 * listener. The row's position travels from DataBind to onClick in the select icon's tag.
 * getSelectId and getSelected scan for the current choice. Icons are looked up by drawable name in
 * the context's package.
 */
package com.mellatra.plugin.lawyer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatra.core.domain.PaymentPlatform;
import com.mellatra.core.interfaces.OnSelectedListener;
import com.mellatra.core.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentPlatformAdapter extends BaseAdapter implements
		View.OnClickListener {
	private String tag = PaymentPlatformAdapter.class.getSimpleName();
	private List<PaymentPlatform> list = new ArrayList<PaymentPlatform>();
	private Context context;
	private LayoutInflater inflater;
	private Resources res;
	private OnSelectedListener onSelectedListener;

	/**
	 * Set to the core payment_platform_item1 layout in the constructor. A change through
	 * setLayoutResid only affects row views inflated afterwards.
	 */
	private int layoutResid=0;

	public PaymentPlatformAdapter(Context context,
			OnSelectedListener onSelectedListener) {
		this.context = context;
		this.res = context.getApplicationContext().getResources();
		this.onSelectedListener = onSelectedListener;
		this.layoutResid = com.mellatra.core.R.layout.payment_platform_item1;
		this.inflater = LayoutInflater.from(context.getApplicationContext());
	}

	/**
	 * Clears the current rows, including any added with put, before copying in the enabled items.
	 */
	public void setData(List<PaymentPlatform> list) {
		this.list.clear();

		for (PaymentPlatform item : list) {
			if (item.isEnabled()) {
				this.list.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike setData, this does not call notifyDataSetChanged.
	 */
	public void put(PaymentPlatform e) {
		this.list.add(e);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PaymentPlatform getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Marks only the given position as selected. For example, with 3 items and position 1, items 0
	 * and 2 become unselected. A position outside the list clears every selection, but the
	 * listener is still told that position.
	 */
	public void setSelect(int position) {
		for (int i = 0; i < getCount(); i++) {
			list.get(i).setSelected(i == position);
		}
		notifyDataSetChanged();
		if (this.onSelectedListener != null) {
			onSelectedListener.OnSelected(this, position);
		}
	}

	/**
	 * Returns the id of the first selected item, or 0 when none is selected.
	 */
	public int getSelectId() {
		for (int i = 0; i < getCount(); i++) {
			PaymentPlatform item = getItem(i);
			if (item.isSelected()) {
				return item.getId();

			}
		}
		return 0;
	}

	public PaymentPlatform getSelected() {
		for (int i = 0; i < getCount(); i++) {
			PaymentPlatform item = getItem(i);
			if (item.isSelected()) {
				return item;

			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentPlatform item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(layoutResid, null);
			ItemHolder holder = new ItemHolder(convertView);
			holder.DataBind(item, position);
			// The click listener is attached only when a row view is first created. Recycled views
			// keep it, and they find their current position through the tag set in DataBind.
			convertView.setOnClickListener(this);
		} else {
			ItemHolder holder = (ItemHolder) convertView.getTag();
			holder.DataBind(item, position);
		}
		return convertView;
	}

	class ItemHolder {
		private ImageView iv_select;
		private ImageView iv_icon;
		private TextView tv_title, tv_subtitle, tv_intro;
		private View bottom_line;

		public ItemHolder(View v) {
			this.tv_title = ViewUtils.findViewById(v,
					com.mellatra.core.R.id.tv_title);
			this.tv_subtitle = ViewUtils.findViewById(v,
					com.mellatra.core.R.id.tv_subtitle);
			this.tv_intro = ViewUtils.findViewById(v,
					com.mellatra.core.R.id.tv_intro);
			this.iv_select = ViewUtils.findViewById(v,
					com.mellatra.core.R.id.iv_select);
			this.iv_icon = ViewUtils.findViewById(v,
					com.mellatra.core.R.id.iv_icon);
			this.bottom_line = v.findViewById(com.mellatra.core.R.id.bottom_line);
			v.setTag(this);
		}

		public void DataBind(PaymentPlatform item, int position) {
			if (item != null) {
				// The last row hides its divider. For example, with 3 items, position 2 satisfies
				// 2 >= 2.
				if (position >= getCount() - 1) {
					bottom_line.setVisibility(View.GONE);
				} else {
					bottom_line.setVisibility(View.VISIBLE);
				}
				try {
					tv_title.setText(item.getTitle());
					tv_intro.setText(item.getIntro());
					tv_subtitle.setText(item.getSubtitle());
					Drawable drawable = getDrawable(item.getIcon());
					iv_icon.setImageDrawable(drawable);
					iv_select.setImageResource(item.isSelected() ? com.mellatra.core.R.drawable.icon_green_select
							: com.mellatra.core.R.drawable.icon_green_unselect);
					// Refreshed on every bind, so a recycled row reports its current position to
					// onClick rather than the one it was created for.
					iv_select.setTag(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Looks up a drawable resource by name in the context's package. An empty name, or an unknown
	 * name (which gives id 0), yields null, and the icon is then cleared.
	 */
	public Drawable getDrawable(String name) {

		if (TextUtils.isEmpty(name)) {

			return null;
		}
		int resId = res.getIdentifier(name, "drawable",
				context.getPackageName());
		if (resId > 0) {
			return res.getDrawable(resId);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Reads the position saved on the row's select icon by DataBind and selects that row.
		int position = (Integer) v.findViewById(com.mellatra.core.R.id.iv_select).getTag();
		setSelect(position);
	}

	public int getLayoutResid() {
		return layoutResid;
	}

	public void setLayoutResid(int layoutResid) {
		this.layoutResid = layoutResid;
	}
	
	

}
