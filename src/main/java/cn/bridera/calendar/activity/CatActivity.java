/*
 * Shows memo categories in a grid with cover images and memo counts, and lets the user pick one,
 * create one or open one for editing. The fields list and counts are parallel lists: onResume
 * refills both in place through getCats, and CatsAdapter holds the same two objects, so it renders
 * them by position. Tapping a cell returns that category's sid to the caller and finishes. The
 * edit icon starts CatEditActivity, and its changes show when onResume reloads. A category created
 * in the dialog is appended locally without a reload.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.RoundedImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatActivity extends SwipeToDismissBaseActivity{
	/**
	 * 数据相关
	 */
	private BFileService bFileService;
	private BMemoService bMemoService;
	
	/**
	 * 控件相关
	 */
	private GridView mGridView;
	/**
	 * mAdapter keeps references to list and counts, so these lists are cleared and refilled, never
	 * reassigned.
	 */
	private CatsAdapter mAdapter;
	private List<BFile> list;
	/**
	 * counts.get(i) is the memo count of list.get(i), so every change to one list must be matched
	 * in the other.
	 */
	private List<Integer> counts;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cat);
		
		initViews();
		
		// Must follow initViews, because initDatas attaches the adapter and click listener to
		// mGridView.
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs after onCreate on first start and again on each return, so edits and deletions made
		// in CatEditActivity are reread here.
		getCats();
	}
	
	/**
	 * 按钮点击事件
	 */
	public void click(View view){
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.create:
			createBFile();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews(){
		mGridView = (GridView) findViewById(R.id.gridView);
	}
	
	/**
	 * 数据初始化
	 */
	private void initDatas(){
		/**
		 * 数据变量
		 */
		list = new ArrayList<BFile>();
		counts = new ArrayList<Integer>();
		bFileService = new BFileService(this);
		bMemoService = new BMemoService(this);
		
		/**
		 * 控件渲染
		 */
		mAdapter = new CatsAdapter(this, list, counts);
		mGridView.setAdapter(mAdapter);
		
		/**
		 * 控件其他设置
		 */
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * 分类被点击，返回所选分类
				 */
				Intent intent = getIntent();
				// The launching intent is reused as the result. Position 0 is the "all" entry, so
				// picking it returns sid 0.
				intent.putExtra("file", list.get(position).getSid());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
	}
	
	/**
	 * 创建一个分类，通过弹出一个文本框设置分类的名称
	 */
	private void createBFile(){
		
		/**
		 * 初始化Dialog和Dialog的布局文件
		 */
		final Dialog dialog = new Dialog(this, R.style.holo_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_file, null);
		dialog.setContentView(view);
		dialog.show();
		
		final EditText contentEditText = (EditText) view.findViewById(R.id.content);
		
		/**
		 * 确认创建分类
		 */
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 如果文件名为空
				 */
				String name = contentEditText.getText().toString().trim();
				// The emptiness check, the duplicate check and the stored name all use the
				// trimmed text.
				if (TextUtils.isEmpty(name)) {
					// setError leaves the dialog open so the user can correct the name.
					contentEditText.setError(getString(R.string.files_name_null));
					
				/**
				 * 如果文件名不为空
				 */
				} else {
					name = contentEditText.getText().toString().trim();
					// A duplicate name is rejected in the same way and the dialog stays open.
					if (bFileService.hasBFileByName(name)) {
						contentEditText.setError(getString(R.string.files_name_exist));
					} else {
						BFile bFile = new BFile();
						bFile.setName(name);
						bFile.setCreatetime(System.currentTimeMillis());
						/**
						 * 数据库中操作并刷新数据
						 */
						bFileService.createBFile(bFile);
						
						// The new category gets a count of 0 so both lists stay the same length.
						// No memo can belong to it yet.
						list.add(bFile);
						counts.add(0);
						
						mAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}
			}
		});
		
		/**
		 * 放弃修改，直接关闭
		 */
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 从数据库读取所有分类，并设置数据
	 * 此方法要在onResume中调用
	 */
	private void getCats(){
		/**
		 * 1、得到数据
		 */
		list.clear();
		// The "all" entry has sid 0 and is always inserted first, ahead of the stored categories.
		list.add(new BFile(0, getString(R.string.memo_all), 0L, "", 0L));
		list.addAll(bFileService.findAllBFile());
		
		/**
		 * 2、得到每个分类的备忘录个数
		 */
		counts.clear();
		// One count query per entry, including sid 0 for the "all" entry.
		for (int i=0; i<list.size(); i++) {
			int count = bMemoService.getMemoCountByBFile(list.get(i).getSid());
			counts.add(count);
		}
		
		// Notifies only after both lists are refilled, so the adapter never sees them at different
		// lengths.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 内部类
	 * 此类为数据渲染器
	 */
	class CatsAdapter extends BaseAdapter{
		
		private Context context;
		private LayoutInflater inflater;
		private List<BFile> list;
		private List<Integer> counts;

		public CatsAdapter(Context context, List<BFile> list, List<Integer> counts){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.counts = counts;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is the id, not the category's sid.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Inflates a cell only when the grid has no recycled view. The child views are cached
			// in the tag so findViewById is not repeated on reuse.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.item_cat, null);
				viewHolder.layout = (FrameLayout) view.findViewById(R.id.cat_layout);
				viewHolder.cover = (RoundedImageView) view.findViewById(R.id.cat_cover);
				viewHolder.number = (TextView) view.findViewById(R.id.cat_number);
				viewHolder.name = (TextView) view.findViewById(R.id.cat_name);
				viewHolder.edit = (ImageView) view.findViewById(R.id.cat_edit);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			/**
			 * 控件大小设置
			 */
			int width = Utils.getScreenWidth(context)/2*2/3;
			int height = width;
			int padding = Utils.getScreenWidth(context)/2/6;
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.setMargins(padding, padding/2, padding, padding/2);
			
			viewHolder.layout.setLayoutParams(params);
			
			FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(width, height);
			viewHolder.cover.setLayoutParams(coverParams);
			
			// Each corner radius is a fifth of the width, e.g. 72 px for a 360 px cell.
			viewHolder.cover.setTopLeftRadius(width/5);
			viewHolder.cover.setTopRightRadius(width/5);
			viewHolder.cover.setBottomLeftRadius(width/5);
			viewHolder.cover.setBottomRightRadius(width/5);
			
			/** 
			 * 内容数据渲染
			 */
			final BFile bFile = list.get(position);
			
			File coverFile = new File(FileTool.DIR_FILE_COVER, Utils.convertNullStr(bFile.getCover()));
			// Falls back to a bundled drawable when there is no cover name or the file is missing.
			// The pending Picasso load for this recycled ImageView is cancelled first, so an older
			// load cannot replace the drawable.
			if (TextUtils.isEmpty(bFile.getCover()) || !coverFile.exists()) {
				Picasso.with(context).cancelRequest(viewHolder.cover);
				long sid = bFile.getSid();
				// sid 0 is the "all" entry. Five fixed sids get their own drawables, and every
				// other category gets the default.
				if (sid == 0) {
					viewHolder.cover.setImageResource(R.drawable.cat_cover_all);
				} else if (sid == 1433480400000L) {
					viewHolder.cover.setImageResource(R.drawable.cat_cover_essay);
				} else if (sid == 1433480460000L) {
					viewHolder.cover.setImageResource(R.drawable.cat_cover_important);
				} else if (sid == 1433480520000L) {
					viewHolder.cover.setImageResource(R.drawable.cat_cover_shopping);
				} else if (sid == 1433480580000L) {
					viewHolder.cover.setImageResource(R.drawable.cat_cover_afflatus);
				} else if (sid == 1433480640000L) {
					viewHolder.cover.setImageResource(R.drawable.cat_cover_learn);
				} else {
					viewHolder.cover.setImageResource(R.drawable.cat_cover_default);
				}
			} else {
				// Loads the cover file scaled and centre-cropped to the cell size computed above.
				Picasso.with(context).load(coverFile).resize(width, height).centerCrop().into(viewHolder.cover);
			}
			
			viewHolder.name.setText(bFile.getName());
			// The count is read at the same position as the category, relying on the parallel-list
			// rule.
			viewHolder.number.setText("" + String.valueOf(counts.get(position)));
			
			/*
			 * 内容数据的设置
			 */
			viewHolder.edit.setVisibility(bFile.getSid() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CatActivity.this, CatEditActivity.class);
					// Passes the BFile object itself. CatEditActivity reads it back with
					// getSerializableExtra.
					intent.putExtra("file", bFile);
					startActivity(intent);
				}
			});
			
			
			return view;
		}
		
		/**
		 * 控件辅助类
		 */
		class ViewHolder{
			FrameLayout layout;									//整体布局
			RoundedImageView cover;								//备忘录封面
			TextView name;										//备忘录名称
			TextView number;									//备忘录总个数
			ImageView edit;										//备忘录编辑按钮
		}
		
	}
	
}
