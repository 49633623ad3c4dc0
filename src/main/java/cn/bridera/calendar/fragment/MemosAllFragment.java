/*
 * Lists memos from BMemoService, either all of them or those of one selected folder, and switches
 * the list into a multi-select delete mode. The fragment and its adapter share one list object, so
 * getMemos refills that list in place and notifies the adapter to redraw. The list reloads when
 * the page becomes visible, when the application reports a change on resume, when a folder is
 * picked in CatActivity, and after a delete. In delete mode, the adapter's map records checked
 * positions, and the delete button removes each memo whose position maps to true.
 */
package cn.bridera.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.BirthdayShowActivity;
import cn.bridera.calendar.activity.CatActivity;
import cn.bridera.calendar.activity.CreateMemoActivity;
import cn.bridera.calendar.activity.MemoImportantActivity;
import cn.bridera.calendar.activity.MemoSearchActivity;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MemosAllFragment extends Fragment {

	private TextView fileButton, fileName;
	private ImageView createButton, searchButton, deleteButton, importantButton;
	private ListView mListView;
	private RelativeLayout deleteView;
	private MemosAdapter mAdapter;
	private List<BMemo> list;

	private BMemoService bMemoService;
	private BFileService bFileService;

	/**
	 * Id of the selected folder; DEFAULT_FILE (0) means no folder, so getMemos loads every memo
	 * and shows the memo_all title.
	 */
	private long file = DEFAULT_FILE;
	private static final long DEFAULT_FILE = 0L;
	private static final int CAT_REQUEST = 1039;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.i("All...onCreate");
		list = new ArrayList<BMemo>();
		bMemoService = new BMemoService(getActivity());
		bFileService = new BFileService(getActivity());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Utils.i("All...setUserVisibleHint");
		if (isVisibleToUser && mAdapter != null) {
			Utils.i("All...visible...getMemos");
			getMemos();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.i("All...onCreateView");
		View view = inflater.inflate(R.layout.fragment_memos_all, null);
		initViews(view);
		initDatas();
		// Covers a page that is already visible when its view is built, since the earlier
		// visibility call skipped loading.
		if (getUserVisibleHint()) {
			getMemos();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.i("All...onResume");
		MyApplication app = (MyApplication) getActivity().getApplication();
		// Reloads only when the application's flag says memos changed; the flag is not reset here.
		if (app.getIsChanged()) {
			Utils.i("All...onResume...getMemos");
			getMemos();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAT_REQUEST:
			// A null intent leaves the current folder unchanged; the result code is not checked. A
			// result without a "file" extra falls back to 0, which shows all memos.
			if (data != null) {
				file = data.getLongExtra("file", DEFAULT_FILE);
				getMemos();
			}
			break;
		default:
			break;
		}
	}

	private void initViews(View view) {
		fileName = (TextView) view.findViewById(R.id.file);
		mListView = (ListView) view.findViewById(R.id.listView);
		deleteView = (RelativeLayout) view.findViewById(R.id.activity_footer);
		deleteView.setVisibility(View.GONE);
		// fileName and fileButton are the same R.id.file view: it shows the folder name and opens
		// the folder picker.
		fileButton = (TextView) view.findViewById(R.id.file);
		fileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cat = new Intent(getActivity(), CatActivity.class);
				startActivityForResult(cat, CAT_REQUEST);
			}
		});
		createButton = (ImageView) view.findViewById(R.id.creatememo);
		searchButton = (ImageView) view.findViewById(R.id.search);
		deleteButton = (ImageView) view.findViewById(R.id.showdelete);
		importantButton = (ImageView) view.findViewById(R.id.important);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While checkboxes are shown, back leaves delete mode instead of closing the
				// activity.
				if (mAdapter.isChecked()) {
					hideDeleteView();
				} else {
					getActivity().finish();
				}
			}
		});
		view.findViewById(R.id.creatememo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent creatememo = new Intent(getActivity(), CreateMemoActivity.class);
				startActivity(creatememo);
			}
		});
		view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent search = new Intent(getActivity(), MemoSearchActivity.class);
				startActivity(search);
			}
		});
		view.findViewById(R.id.important).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent important = new Intent(getActivity(), MemoImportantActivity.class);
				startActivity(important);
			}
		});
		view.findViewById(R.id.showdelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteView();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDeleteView();
			}
		});
		view.findViewById(R.id.checkall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapter.checkAll();
			}
		});
		view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Map keys are list positions, so the memos are deleted before getMemos reloads
				// the list; after a reload the positions would point at other memos.
				ConcurrentHashMap<Integer, Boolean> map = mAdapter.getDeleteItems();
				for (Integer key : map.keySet()) {
					boolean value = map.get(key);
					Utils.i(value ? "删除" : "不删除");
					if (value) {
						bMemoService.deleteMemo(list.get(key));
					}
				}
				// hideDeleteView empties the map first, so no old positions carry into the
				// reloaded list.
				hideDeleteView();
				getMemos();
			}
		});
	}

	private void initDatas() {
		mAdapter = new MemosAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter.isChecked()) {
					CheckBox cb = (CheckBox) view.findViewById(R.id.check);
					// Toggles from the row checkbox's current state, which getView set from the
					// adapter's map.
					mAdapter.setChecked(position, !cb.isChecked());
				} else {
					BMemo memo = list.get(position);
					Intent intent = null;
					// Types 0 and 1 open the memo editor, and types 2 to 4 open the birthday
					// display. Either way, the memo is passed as a Serializable under the key
					// "creatememo".
					switch (memo.getMemo_type()) {
					case 0:
					case 1:
						intent = new Intent(getActivity(), CreateMemoActivity.class);
						break;
					case 2:
					case 3:
					case 4:
						intent = new Intent(getActivity(), BirthdayShowActivity.class);
						break;
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("creatememo", memo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	private void showDeleteView() {
		// With no memos there is nothing to select, so a toast is shown and the mode stays
		// unchanged.
		if (list.size() == 0) {
			Utils.toast(getActivity(), R.string.no_memo);
		} else {
			mAdapter.showDelete();
			deleteView.setVisibility(View.VISIBLE);
			// Detaching the folder picker stops a folder switch from reloading the list while
			// positions are checked.
			fileButton.setOnClickListener(null);
			createButton.setVisibility(View.INVISIBLE);
			searchButton.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.INVISIBLE);
			importantButton.setVisibility(View.INVISIBLE);
		}
	}

	private void hideDeleteView() {
		mAdapter.hideDelete();
		deleteView.setVisibility(View.GONE);
		// Restores the same picker listener that initViews attaches.
		fileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cat = new Intent(getActivity(), CatActivity.class);
				startActivityForResult(cat, CAT_REQUEST);
			}
		});
		createButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		importantButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Example: file 0 sets the memo_all title and loads findAllMemoByTime(). Any other id sets the
	 * title to that BFile's name and loads findAllMemoByTime(file). Clearing first keeps reloads
	 * from duplicating rows.
	 */
	private void getMemos() {
		list.clear();
		if (file == DEFAULT_FILE) {
			fileName.setText(R.string.memo_all);
			list.addAll(bMemoService.findAllMemoByTime());
		} else {
			fileName.setText(bFileService.findBFileById(file).getName());
			list.addAll(bMemoService.findAllMemoByTime(file));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Renders memo rows and holds the delete-mode state: the isChecked flag shows checkboxes, and
	 * the map stores checked positions.
	 */
	class MemosAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<BMemo> list;
		private boolean isChecked = false;
		/**
		 * Position to checked flag; a missing key means unchecked, and the fragment reads this map
		 * directly when deleting.
		 */
		private ConcurrentHashMap<Integer, Boolean> map;

		public MemosAdapter(Context context, List<BMemo> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
			map = new ConcurrentHashMap<Integer, Boolean>();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void showDelete() {
			isChecked = true;
			notifyDataSetChanged();
		}

		public void hideDelete() {
			isChecked = false;
			// Removing keys while iterating is allowed here because ConcurrentHashMap iterators
			// are weakly consistent.
			for (Integer key : map.keySet()) {
				map.remove(key);
			}
			notifyDataSetChanged();
		}

		public void checkAll() {
			// Marks every index as checked; for three memos, keys 0, 1 and 2 map to true.
			for (int i = 0; i < list.size(); i++) {
				map.put(i, true);
			}
			notifyDataSetChanged();
		}

		public void setChecked(int position, boolean isChecked) {
			// Unchecking removes the key rather than storing false, so the map holds only checked
			// positions.
			if (isChecked) {
				map.put(position, isChecked);
			} else {
				// 因为可能会调用Integer remove(Object k)
				// remove(int position);要注意!
				map.remove(position);
			}
			notifyDataSetChanged();
		}

		public ConcurrentHashMap<Integer, Boolean> getDeleteItems() {
			return map;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; memo ids are not used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled through the ViewHolder tag, so every branch below sets visibility
			// explicitly to clear the previous memo's state.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_memos_all, parent, false);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.check);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.tip = (ImageView) convertView.findViewById(R.id.memo_tip);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.record = (ImageView) convertView.findViewById(R.id.record);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BMemo memo = list.get(position);
			long time = memo.getTime();
			// The memo time is taken as milliseconds for Date and formatted with Utils.MydrEHHmm.
			viewHolder.time.setText(Utils.MydrEHHmm.format(new Date(time)));
			// 可能是语音
			String records = memo.getRecords();
			if (!TextUtils.isEmpty(records)) {
				// The pipe is escaped because split takes a regex. "a.amr|b.amr" gives two parts
				// and shows the record icon, while "|" gives zero parts because trailing empty
				// strings are dropped, so the icon stays hidden.
				String[] recs = records.split("\\|");
				if (recs.length > 0) {
					viewHolder.record.setVisibility(View.VISIBLE);
				} else {
					viewHolder.record.setVisibility(View.GONE);
				}
			} else {
				viewHolder.record.setVisibility(View.GONE);
			}
			String pictures = memo.getPictures();
			if (!TextUtils.isEmpty(pictures)) {
				String[] pics = pictures.split("\\|");
				if (pics.length > 0) {
					viewHolder.image.setVisibility(View.VISIBLE);
					// Only the first picture is shown. It is loaded from FileTool.DIR_PHOTO,
					// resized to a 45dp square and center-cropped.
					Picasso.with(context).load(new File(FileTool.DIR_PHOTO, pics[0])).resize(Utils.dipToPX(context,45),Utils.dipToPX(context,45)).centerCrop().into(viewHolder.image);
				} else {
					viewHolder.image.setVisibility(View.GONE);
				}
			} else {
				viewHolder.image.setVisibility(View.GONE);
			}

			// Any type above 0 gets the important icon and title color; type 0 gets the normal
			// ones.
			viewHolder.tip.setImageResource(memo.getMemo_type() > 0 ? R.drawable.image_memo_important : R.drawable.image_memo_normal);
			viewHolder.title.setTextColor(getResources().getColor(memo.getMemo_type() > 0 ? R.color.cat_title_color_important : R.color.cat_title_color_normal));
			String title = memo.getTitleOrContent(0);
			// Types 2 and 3 append the birthday and anniversary labels to the title text.
			switch (memo.getMemo_type()) {
			case 2:
				title += context.getString(R.string.birthday);
				break;
			case 3:
				title += context.getString(R.string.anniversary);
				break;
			default:
				break;
			}
			viewHolder.title.setText(title);
			// The checkbox shows only in delete mode; a missing map entry counts as unchecked.
			viewHolder.cb.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			viewHolder.cb.setChecked(map.get(position) == null ? false : map.get(position));
			return convertView;
		}

		class HeaderViewHolder {
			TextView month;
		}

		class ViewHolder {
			CheckBox cb;
			ImageView tip, image, record;
			TextView time, title;
		}

	}

}
