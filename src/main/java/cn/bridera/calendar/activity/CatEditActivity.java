/*
 * Edits a category's name and cover, deletes it, or creates one, then finishes after removing
 * cover files that are no longer needed. Choosing album or camera pre-creates an empty
 * timestamp-named .jpg in FileTool.DIR_FILE_COVER for the other app to write into.
 * onActivityResult then shows that file, or deletes it and restores prevCoverFile. The existing
 * cover and every file created for a pick go into tempList. close() deletes, off the main thread,
 * each listed file whose name differs from the cover the category holds, then finishes. A cover
 * only replaces the old one when the user saves.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the category passed in the "file" extra. Without that extra, saving creates a new category
 * through createBFile.
 */
public class CatEditActivity extends SwipeToDismissBaseActivity{


	/**
	 * Request codes that let onActivityResult tell which external activity returned.
	 */
	private static final int ALBUM_WITH_DATA = 1001;						//相册
	private static final int CAMERA_WITH_DATA = 1002;						//拍照
	private static final int CROP = 1003;									//裁剪
	/**
	 * Side in pixels of the square image requested from the crop step.
	 */
	private static final int COVER_SIZE = 300;								//照片的尺寸

	/**
	 * 数据相关
	 */
	private BFile bFile = null;
	private BFileService bFileService;
	
	private Uri coverImageUri;
	private File coverFile;
	/**
	 * Cover in effect before the current pick, restored when the pick is cancelled or yields no
	 * data. It may be null.
	 */
	private File prevCoverFile;
	
	/**
	 * Cover files that may need deleting on close.
	 */
	private List<File> tempList;
	
	/**
	 * 控件相关
	 */
	private TextView titleView;
	private EditText nameView;
	private ImageView coverView;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cat_edit);
		
		// A missing extra leaves bFile null, which puts the screen in create mode.
		bFile = (BFile) getIntent().getSerializableExtra("file");
		// Mended: coverFile was only set by a new pick, so a plain rename saved cover "" and lost the cover.
		if (bFile != null && !TextUtils.isEmpty(bFile.getCover()))
			coverFile = new File(FileTool.DIR_FILE_COVER, bFile.getCover());
		
		/**
		 * 初始化UI
		 */
		initViews();
		
		/**
		 * 初始化数据
		 */
		initDatas();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case ALBUM_WITH_DATA:
			// Accepts the pick only if the picker wrote non-empty data into the pre-created file.
			// Otherwise the empty placeholder is removed and the previous cover is kept.
			if (resultCode == Activity.RESULT_OK && coverFile.exists() && coverFile.length() > 0) {
				showCover(coverFile.getName());
			} else {
				coverFile.delete();
				coverFile = prevCoverFile;
			}
			break;
		case CAMERA_WITH_DATA:
			// A capture is sent on to cropping only if the camera wrote data. The crop then writes
			// back into the same file.
			if (resultCode == Activity.RESULT_OK && coverFile.exists() && coverFile.length() > 0) {
				cropImageUri();
			} else {
				coverFile.delete();
				coverFile = prevCoverFile;
			}
			break;
		case CROP:
			// Unlike the two cases above, success here depends only on the result code, not on the
			// file's length.
			if (resultCode == Activity.RESULT_OK) {
				showCover(coverFile.getName());
			} else {
				coverFile.delete();
				coverFile = prevCoverFile;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按钮点击事件
	 */
	public void click(View view){
		switch (view.getId()) {
		case R.id.back:
			close();
			break;
		case R.id.save:
			
			String name = nameView.getText().toString().trim();

			// The emptiness check uses the trimmed text.
			if (TextUtils.isEmpty(name)) {
				nameView.setError(getString(R.string.files_name_null));
			} else {
				name = nameView.getText().toString();

				/**
				 * 如果名字改变或者封面改变，则更新
				 */
				boolean create = bFile == null;
				// In create mode the new BFile is always inserted, whatever the hash comparison
				// below gives.
				if (create) {
					bFile = new BFile();
					bFile.setCreatetime(System.currentTimeMillis());
				}
				// The hash is taken before and after setting name and cover. An existing category
				// is updated only when the two differ, so an unchanged save skips the database
				// write.
				int before = bFile.hashCode();
				
				bFile.setName(name);
				// Only the file name is stored, relative to DIR_FILE_COVER. It is empty when the
				// cover was removed (coverFile null) or the file is gone.
				if (coverFile != null && coverFile.exists() ) {
					bFile.setCover(coverFile.getName());
				} else {
					bFile.setCover("");
				}
				
				int after = bFile.hashCode();

				if (create) {
					bFileService.createBFile(bFile);
				} else if (before != after) {
					Utils.i("修改分类");
					bFileService.updateBFile(bFile);
				} else {
					Utils.i("不修改分类");
				}
				
				// Save closes through close(), so cleanup runs against the cover just stored and
				// keeps that file.
				close();
			}
			break;
		case R.id.cover_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(R.array.cat_pictures_select, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Options 0 (album) and 1 (camera) need a target file. Option 2 removes the
					// cover.
					if (which < 2) {
						
						File dir = new File(FileTool.DIR_FILE_COVER);
						prevCoverFile = coverFile;
						// The current time names the file. It is listed in tempList before the
						// pick, so it is deleted on close unless it ends up saved as the cover.
						coverFile = new File(dir, System.currentTimeMillis() + ".jpg");
						tempList.add(coverFile);
						
						Utils.i("目标路径 " + coverFile.getPath());
						
						// The directory must exist before createNewFile. A failure there is only
						// printed, and the pick still starts.
						if (!dir.exists()) {
							dir.mkdirs();
						}
						
						try {
							coverFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						coverImageUri = Uri.parse("file://" + coverFile.getPath());
					}
					
					switch (which) {
					case 0:
						startAlbum();
						break;
					case 1:
						startCamera();
						break;
					case 2:
						// Removing the cover only affects a later save, which then stores "". The
						// old cover file is deleted on close only once "" has been saved.
						coverFile = null;
						showCover("");
						break;
					default:
						break;
					}
				}
			}).create().show();
			break;
		case R.id.delete_layout:
			final Dialog dialog = new Dialog(this, R.style.holo_dialog);
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_delete_file, null);
			dialog.setContentView(v);
			dialog.show();
			
			v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					// In create mode there is no stored row to delete. close() then removes every
					// listed file because bFile is null.
					if (bFile != null) {
						bFileService.deleteBFile(bFile);
					}
					close();
				}
			});
			
			v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		titleView = (TextView) findViewById(R.id.title);
		nameView = (EditText) findViewById(R.id.name);
		coverView = (ImageView) findViewById(R.id.cover);
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas(){
		/** 
		 * 变量初始化
		 */
		tempList = new ArrayList<File>();
		bFileService = new BFileService(this);
		
		/**
		 * 2、设置数据
		 */
		if (bFile != null) {
			
			/**
			 * 如果封面不为空，删除原来的封面文件
			 */
			String coverPath = bFile.getCover();
			if (!TextUtils.isEmpty(coverPath)) {
				tempList.add(new File(FileTool.DIR_FILE_COVER, coverPath));
			}
			
			titleView.setText(R.string.cat_edit);
			String name = bFile.getName();
			nameView.setText(name);
			nameView.setSelection(name.length());
			showCover(bFile.getCover());
		} else {
			titleView.setText(R.string.cat_create);
			showCover("");
		}
	}
	
	/**
	 * 显示封面缩略图
	 */
	private void showCover(String coverPath){
		Utils.i("cover path : " + coverPath);
		
		// This local coverFile hides the field of the same name and is used only for display.
		File coverFile = new File(new File(FileTool.DIR_FILE_COVER), Utils.convertNullStr(coverPath));
		Utils.i("改变封面 " + coverFile.getPath());
		
		// Uses the same fallback drawables as the category grid, except that sid 0 has no case
		// here and gets the default.
		if (TextUtils.isEmpty(coverPath) || !coverFile.exists()) {
			
			if (bFile != null) {
				long sid = bFile.getSid();
				
				if (sid == 1433480400000L) {
					coverView.setImageResource(R.drawable.cat_cover_essay);
				} else if (sid == 1433480460000L) {
					coverView.setImageResource(R.drawable.cat_cover_important);
				} else if (sid == 1433480520000L) {
					coverView.setImageResource(R.drawable.cat_cover_shopping);
				} else if (sid == 1433480580000L) {
					coverView.setImageResource(R.drawable.cat_cover_afflatus);
				} else if (sid == 1433480640000L) {
					coverView.setImageResource(R.drawable.cat_cover_learn);
				} else {
					coverView.setImageResource(R.drawable.cat_cover_default);
				}
			} else {
				coverView.setImageResource(R.drawable.cat_cover_default);
			}
		} else {
			// The thumbnail is loaded at a 50 dp square, converted to pixels.
			int radius = Utils.dipToPX(this, 50.0F);
			Picasso.with(this).load(coverFile).resize(radius, radius).centerCrop().into(coverView);
		}
	}
	
	/**
	 * 打开相机拍照
	 */
	private void startCamera(){
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定系统摄像机拍照后存放地址
		intent.putExtra(MediaStore.EXTRA_OUTPUT, coverImageUri);
		startActivityForResult(intent, CAMERA_WITH_DATA);

	}
	
	/**
	 * 打开相册，并自动剪切
	 */
	private void startAlbum(){
		
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Asks the picker to crop to a COVER_SIZE square JPEG and write it to coverImageUri
		// instead of returning it in the result.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", COVER_SIZE); // outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputY", COVER_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, coverImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, ALBUM_WITH_DATA);
	}

	/**
	 * 对拍照后的图片进行剪切
	 */
	private void cropImageUri() {
		
		// Reads and writes the same URI, so the cropped image replaces the capture in coverFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(coverImageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", COVER_SIZE); // 输出图片大小
		intent.putExtra("outputY", COVER_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, coverImageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP);
	}
	

	/**
	 * 退出操作，异步删除不必要的文件
	 */
	private void close(){
		
		// finish is called in onPostExecute, so the activity closes only after the file deletions
		// finish.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				
				deleteTempFile(bFile);
				
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				finish();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * 删除多余的封面文件
	 */
	private void deleteTempFile(BFile bFile){
		// Example: existing cover a.jpg, user picks b.jpg, so tempList is [a.jpg, b.jpg]. After
		// saving, the cover is b.jpg and a.jpg is deleted. After backing out without saving, the
		// cover stays a.jpg and b.jpg is deleted.
		for (int i=0; i<tempList.size(); i++) {
			File file = tempList.get(i);
			if (bFile == null) {
				file.delete();
			// Mended: a folder with a null cover threw NullPointerException here.
			} else if (Utils.convertNullStr(bFile.getCover()).hashCode() != file.getName().hashCode()){
				file.delete();
			}
		}
	}
	
}
