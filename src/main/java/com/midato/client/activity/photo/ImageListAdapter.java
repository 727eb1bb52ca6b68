/*
 * Adapter for ImageListActivity whose items are row wrappers, each holding up to three images in
 * getListimages. getView inflates a row once per recycled view, caches its children in a
 * ViewHolder and wires one click listener to the three cells. It then fills each cell from the
 * current row, hiding empty cells and tagging each shown cell with its ImageInfo. At click time
 * the listener reads that tag together with the mode and album set by the activity. It opens
 * PhotoActivity in photo mode, or this list screen again in list mode. listdata is the activity's
 * own list, so its changes appear after notifyDataSetChanged.
 */
package com.midato.client.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.ImageInfo;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {

	List<ImageInfo> listdata;
	Activity self;
	LayoutInflater inflater;
	Handler myhandler;
	ImageLoader imageLoader;
	/**
	 * Set by ImageListActivity.getShowType after construction; the click listener reads it at tap
	 * time.
	 */
	ImageListActivity.Showtype showtype;
	/**
	 * The album the activity was opened with, passed on to PhotoActivity in photo mode.
	 */
	ImageInfo listinfo;

	public void setListinfo(ImageInfo listinfo) {
		this.listinfo = listinfo;
	}

	public void setShowtype(ImageListActivity.Showtype showtype) {
		this.showtype = showtype;
	}

	public ImageListAdapter(Activity activity, List<ImageInfo> list,
			Handler mhandler, ImageLoader imageLoader) {
		listdata = list;
		self = activity;
		myhandler = mhandler;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null rather than throwing.
		if (listdata.size() <= position) {
			return null;
		} else {
			return listdata.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (listdata.size() <= position) {
			return null;
		} else {
			final ImageInfo info = (ImageInfo) listdata.get(position);
			ViewHolder viewHolder = null;
			// The listener is made once per inflated row but reads the tag at click time, so a
			// recycled row acts on whatever row it currently shows.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.photofolder_item, null);
				viewHolder = new ViewHolder();
				viewHolder.setView_content((LinearLayout) convertView
						.findViewById(R.id.view_content));
				viewHolder.setImg_1((ImageView) convertView
						.findViewById(R.id.img_1));
				viewHolder.setImg_2((ImageView) convertView
						.findViewById(R.id.img_2));
				viewHolder.setImg_3((ImageView) convertView
						.findViewById(R.id.img_3));
				viewHolder.setTxt_1((TextView) convertView
						.findViewById(R.id.txt_1));
				viewHolder.setTxt_2((TextView) convertView
						.findViewById(R.id.txt_2));
				viewHolder.setTxt_3((TextView) convertView
						.findViewById(R.id.txt_3));
				viewHolder
						.setView_1((View) convertView.findViewById(R.id.view_1));
				viewHolder
						.setView_2((View) convertView.findViewById(R.id.view_2));
				viewHolder
						.setView_3((View) convertView.findViewById(R.id.view_3));

				View.OnClickListener onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null tag marks an empty cell, so the tap is ignored.
						if (v.getTag() != null) {
							// Photo mode opens PhotoActivity on the album given to this adapter,
							// at the tapped photo's place in it (counted from 1). List mode
							// reopens this screen in photo mode (ImageShowType 0) for the tapped
							// album.
							switch (showtype) {
							case photo:
								// Counts photos in earlier rows to get a 1-based index. Example:
								// rows [a,b,c], [d,e,f], [g] and a tap on e. The count starts at
								// 1, the first row adds 3 to make 4, and e is found at 1 in the
								// second row, giving 5.
								int photoIndex = 1;
								for (ImageInfo row : listdata) {
									// Rows without an image list count as zero photos.
									if (row.getListimages() == null) {
										continue;
									}
									int at = row.getListimages().indexOf(v.getTag());
									if (at >= 0) {
										photoIndex += at;
										break;
									}
									photoIndex += row.getListimages().size();
								}
								Intent intentphoto = new Intent(self,
										PhotoActivity.class);
								Bundle bundlephoto = new Bundle();
								bundlephoto.putSerializable(
										BaseConfig.ImageInfoKey, listinfo);
								bundlephoto.putInt(BaseConfig.PhotoIndexKey, photoIndex);
								intentphoto.putExtras(bundlephoto);
								self.startActivity(intentphoto);
								break;
							case list:
								ImageInfo infotemp = (ImageInfo) v.getTag();
								Intent intentlist = new Intent(self,
										ImageListActivity.class);
								Bundle bundlelist = new Bundle();
								bundlelist.putSerializable(
										BaseConfig.ImageInfoKey, infotemp);
								// 0 selects photo mode in ImageListActivity.getShowType, so the
								// album opens as a photo grid.
								bundlelist
										.putInt(BaseConfig.ImageShowType, 0);
								intentlist.putExtras(bundlelist);
								self.startActivity(intentlist);
								break;

							default:
								break;
							}
						}
					}
				};
				viewHolder.getView_1().setOnClickListener(onClickListener);
				viewHolder.getView_2().setOnClickListener(onClickListener);
				viewHolder.getView_3().setOnClickListener(onClickListener);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Cell 1 shows when the row has any image, cell 2 needs two and cell 3 needs three.
			if (info.getListimages() != null
					&& info.getListimages().size() != 0) {
				viewHolder.getImg_1().setVisibility(View.VISIBLE);
				// A blank name hides the caption rather than showing an empty label.
				if (StringUtils.isBlank(info.getListimages().get(0)
						.getName())) {
					viewHolder.getTxt_1().setVisibility(View.GONE);
				} else {
					viewHolder.getTxt_1().setVisibility(View.VISIBLE);
					viewHolder.getTxt_1().setText(
							info.getListimages().get(0).getName());
				}
				// The image path is showPath, then "!", then the size string from
				// ViewUtil.getImageSize for 200 by 300.
				ViewUtil.setImage(self,
						R.drawable.default_avatar_100_100, info
								.getListimages().get(0).getShowPath()
								+ "!"
								+ ViewUtil.getImageSize(self, 200, 300),
						viewHolder.getImg_1());
				// This tag is what the click listener later passes on or searches for.
				viewHolder.getView_1().setTag(info.getListimages().get(0));
			} else {
				viewHolder.getImg_1().setVisibility(View.GONE);
				viewHolder.getTxt_1().setVisibility(View.GONE);
				// Clearing the tag keeps a recycled row from opening the image it showed before.
				viewHolder.getView_1().setTag(null);
			}
			if (info.getListimages() != null
					&& info.getListimages().size() >= 2) {
				viewHolder.getImg_2().setVisibility(View.VISIBLE);
				if (StringUtils.isBlank(info.getListimages().get(1)
						.getName())) {
					viewHolder.getTxt_2().setVisibility(View.GONE);
				} else {
					viewHolder.getTxt_2().setVisibility(View.VISIBLE);
					viewHolder.getTxt_2().setText(
							info.getListimages().get(1).getName());
				}
				ViewUtil.setImage(self,
						R.drawable.default_avatar_100_100, info
								.getListimages().get(1).getShowPath()
								+ "!"
								+ ViewUtil.getImageSize(self, 200, 300),
						viewHolder.getImg_2());
				viewHolder.getView_2().setTag(
						info.getListimages().get(1));
			} else {
				viewHolder.getImg_2().setVisibility(View.GONE);
				viewHolder.getTxt_2().setVisibility(View.GONE);
				viewHolder.getView_2().setTag(null);
			}
			if (info.getListimages() != null
					&& info.getListimages().size() >= 3) {
				viewHolder.getImg_3().setVisibility(View.VISIBLE);
				if (StringUtils.isBlank(info.getListimages().get(2)
						.getName())) {
					viewHolder.getTxt_3().setVisibility(View.GONE);
				} else {
					viewHolder.getTxt_3().setVisibility(View.VISIBLE);
					viewHolder.getTxt_3().setText(
							info.getListimages().get(2).getName());
				}
				ViewUtil.setImage(self,
						R.drawable.default_avatar_100_100, info
								.getListimages().get(2).getShowPath()
								+ "!"
								+ ViewUtil.getImageSize(self, 200, 300),
						viewHolder.getImg_3());
				viewHolder.getView_3().setTag(
						info.getListimages().get(2));
			} else {
				viewHolder.getTxt_3().setVisibility(View.GONE);
				viewHolder.getImg_3().setVisibility(View.GONE);
				viewHolder.getView_3().setTag(null);
			}
			return convertView;
		}
	}

	/**
	 * Holds the found child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		LinearLayout view_content;
		ImageView img_1;
		ImageView img_2;
		ImageView img_3;
		View view_1;
		View view_2;
		View view_3;
		TextView txt_1;
		TextView txt_2;
		TextView txt_3;

		public LinearLayout getView_content() {
			return view_content;
		}

		public void setView_content(LinearLayout view_content) {
			this.view_content = view_content;
		}

		public View getView_1() {
			return view_1;
		}

		public void setView_1(View view_1) {
			this.view_1 = view_1;
		}

		public View getView_2() {
			return view_2;
		}

		public void setView_2(View view_2) {
			this.view_2 = view_2;
		}

		public View getView_3() {
			return view_3;
		}

		public void setView_3(View view_3) {
			this.view_3 = view_3;
		}

		public ImageView getImg_1() {
			return img_1;
		}

		public void setImg_1(ImageView img_1) {
			this.img_1 = img_1;
		}

		public ImageView getImg_2() {
			return img_2;
		}

		public void setImg_2(ImageView img_2) {
			this.img_2 = img_2;
		}

		public ImageView getImg_3() {
			return img_3;
		}

		public void setImg_3(ImageView img_3) {
			this.img_3 = img_3;
		}

		public TextView getTxt_1() {
			return txt_1;
		}

		public void setTxt_1(TextView txt_1) {
			this.txt_1 = txt_1;
		}

		public TextView getTxt_2() {
			return txt_2;
		}

		public void setTxt_2(TextView txt_2) {
			this.txt_2 = txt_2;
		}

		public TextView getTxt_3() {
			return txt_3;
		}

		public void setTxt_3(TextView txt_3) {
			this.txt_3 = txt_3;
		}

	}
}
