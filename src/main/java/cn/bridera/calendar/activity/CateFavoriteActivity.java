/*
 * Lists the cates returned by CateService.getFavoriteCates under sticky headers, with one header
 * per distinct time value, and lets the user toggle each cate's favorite flag in place. The
 * activity loads the list once in onCreate and hands that same list object to CateAdapter, so
 * edits the adapter makes show up after notifyDataSetChanged. Each toggle is written through
 * CateService and sets the "cate_changed" flag in the "setting" preferences, which
 * CateListActivity checks on resume to reload its own list.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CateService;
import cn.bridera.calendar.domian.Cate;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CateFavoriteActivity extends SwipeToDismissBaseActivity {

	private StickyListHeadersListView mListView;
	private CateAdapter mAdapter;
	
	private CateService mCateService;
	
	private List<Cate> data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_favorite);
		
		mCateService = new CateService(this);
		
		data = new ArrayList<Cate>();
		// The list is filled only here, so a cate whose flag is cleared stays in view with the
		// other icon until the activity is created again.
		data.addAll(mCateService.getFavoriteCates());
		
		mListView = (StickyListHeadersListView) findViewById(R.id.list);
		mAdapter = new CateAdapter(this, data);
		mListView.setAdapter(mAdapter);
		mListView.setOnStickyHeaderChangedListener(null);
		mListView.setOnScrollListener(null);
		mListView.setDrawingListUnderStickyHeader(true);
		mListView.setAreHeadersSticky(true);
		// When the adapter has no rows, the list shows this view in their place.
		mListView.setEmptyView(findViewById(R.id.emptyView));
	}
	
	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	class CateAdapter extends BaseAdapter implements StickyListHeadersAdapter{

		private LayoutInflater inflater;
		private List<Cate> data;
		private Context context;
		/**
		 * One editor, made in the constructor, is reused for every toggle.
		 */
		private SharedPreferences.Editor editor;
		private SharedPreferences setting;

		public CateAdapter(Context context,List<Cate> data){
			this.context=context;
			this.inflater = LayoutInflater.from(context);
			this.data = data;
			setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			editor = setting.edit();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new row inflates the layout and caches its child views in a
			// ViewHolder tag, and a recycled row reuses that tag, so every field below must be set
			// again on each call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_cate_list, parent, false);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.favorite = (ImageView) convertView.findViewById(R.id.favorite);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Cate mCate = data.get(position);

			// The cover is scaled to an 88dp square, converted to pixels by Utils.dipToPX, and
			// center-cropped.
			Picasso.with(context).load(mCate.getCover())
			.resize(Utils.dipToPX(context, 88),Utils.dipToPX(context, 88))
			.centerCrop().into(viewHolder.image);
			viewHolder.favorite.setImageResource(mCate.getFavorite()==0?R.drawable.cate_unfavorite:R.drawable.cate_favorite);
			// The listener is replaced on every bind, so the captured position matches the row
			// this view is showing now.
			viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Cate mCate = data.get(position);
					// 0 becomes 1 and any other value becomes 0. Removing the cate and adding it
					// back at the same index keeps it in its place.
					mCate.setFavorite(mCate.getFavorite()==0?1:0);
					data.remove(position);
					data.add(position, mCate);
					mCateService.updateCate(mCate);
					// The flag is committed before the refresh so that a later resume of the list
					// screen reloads from the database.
					editor.putBoolean("cate_changed", true);
					editor.commit();
					notifyDataSetChanged();
				}
			});
			viewHolder.title.setText(mCate.getTitle());
			viewHolder.content.setText(mCate.getContent());

			return convertView;
		}
		
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.item_cate_header, parent, false);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HeaderViewHolder) convertView.getTag();
			}

			String time = data.get(position).getTime();
			Date date = new Date();

			// If the time string fails to parse, the header shows today, taken from the new Date()
			// above.
			try {
				date = Utils.yyyyMMdd.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			viewHolder.time.setText(Utils.yyyynMydr.format(date));
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The time string is read as a number, so an eight-digit time becomes that integer,
			// and adjacent rows with equal times share one header. A non-numeric time throws
			// NumberFormatException.
			return Integer.parseInt(data.get(position).getTime());
		}

		class HeaderViewHolder {
			TextView time;
		}


		class ViewHolder {
			ImageView image;
			ImageView favorite;
			TextView title;
			TextView content;
		}
	}
}
