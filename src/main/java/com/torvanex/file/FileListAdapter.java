/*
 * Backs a file-browser list in which items holds the display names and paths holds the matching
 * file paths, both indexed by row position. getView picks an icon and checkbox visibility for each
 * row from the file on disk, then restores the row's checked state from selectCheck. Toggling a
 * checkbox enforces an optional size limit, records the new state by position and reports it to
 * the caller's Handler as message codes 10 to 13. The icon bitmaps are decoded once in the
 * constructor and shared by all rows.
 */
package com.torvanex.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
  private final static String TAG = "FileListAdapter";
  private LayoutInflater inflater;
  /**
   * items and paths must match in order, and paths must be at least as long, because a row reads
   * its name and its path with the same index.
   */
  private List<String> items;
  private List<String> paths;

  private Handler mHandler;
  private Context mContext;
  /**
   * Compared with "1" and "2" in getFileIco to hide the checkbox on file types it does not
   * recognise.
   */
  private String mActivityFlag;
  /**
   * Size limit in bytes, parsed with Long.valueOf on each toggle; null or empty means no limit.
   */
  private String fileLimitSize;

  private Bitmap rootIcon;
  private Bitmap prevIcon;
  private Bitmap docIcon;
  private Bitmap NotReaddocIcon;
  private Bitmap folderIcon;
  private Bitmap NotReadfolderIcon;

  private Bitmap PdfFileIcon;
  private Bitmap APKFileIcon;
  private Bitmap MP3FileIcon;
  private Bitmap PicFileIcon;
  private Bitmap wordFileIcon;
  private Bitmap excelFileIcon;

  /**
   * Checked state by row position, filled with false for every item present when the adapter is
   * built. getView unboxes the entry, so each position shown needs one.
   */
  private HashMap<Integer, Boolean> selectCheck = new HashMap<Integer, Boolean>();

  public FileListAdapter(Context context, Handler mHandler,
      List<String> localFileItems, List<String> localpathItems,
      String activityFlag, String fileLimitSize) {
    super();
    this.mHandler = mHandler;
    this.mActivityFlag = activityFlag;
    mContext = context;
    this.fileLimitSize = fileLimitSize;
    inflater = LayoutInflater.from(context);
    items = localFileItems;
    paths = localpathItems;
    for (int i = 0; i < items.size(); i++) {
      selectCheck.put(i, false);
    }

    rootIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.sym_keyboard_shift);
    prevIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.sym_keyboard_return);
    docIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ic_gesturebuilder);
    NotReaddocIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ic_gesturebuilder_notread);
    folderIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.live_folder_notes);
    NotReadfolderIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.live_folder_cnntread);

    PdfFileIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ico_pdf);
    APKFileIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.apk_icon);
    MP3FileIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.mp3);
    PicFileIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.picture);
    wordFileIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ico_word);
    excelFileIcon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ic_excel);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    ViewHolder holder;
    // Row views are recycled: a new one is inflated only when none is passed in, and its child
    // views are cached in a ViewHolder on the tag.
    if (view == null) {
      view = inflater.inflate(R.layout.file_list_item_layout, null);
      holder = new ViewHolder();
      holder.text = (TextView) view.findViewById(R.id.fileNameText);
      holder.imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
      holder.checkBox_file = (CheckBox) view.findViewById(R.id.checkBox_file);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    String fileName = items.get(position);
    getFileIco(holder, fileName, position);
    holder.text.setText(items.get(position));
    // The position is stored on the checkbox because a recycled row can show a different item; the
    // listener reads it back from the tag.
    holder.checkBox_file.setTag(position);
    // detach the recycled listener so restoring the state sends no messages
    holder.checkBox_file.setOnCheckedChangeListener(null);
    holder.checkBox_file.setChecked((selectCheck.get(position)));
    holder.checkBox_file.setOnCheckedChangeListener(new CheckBoxChangedListener());
    return view;
  }

  private class ViewHolder {
    TextView text;
    ImageView imageIcon;
    CheckBox checkBox_file;
  }

  private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean flag) {
      // Example: with fileLimitSize "1048576" and a 2,000,000-byte file, the check is undone and a
      // toast appears. The nested call from setChecked(false) hits the same test and returns too,
      // so neither selectCheck nor the Handler is touched.
      int position = (Integer) cb.getTag();
      File mFile = new File(paths.get(position));
      if (!TextUtils.isEmpty(fileLimitSize)) {
        long mSize = Long.valueOf(fileLimitSize);
        if (mFile.length() > mSize) {
          Toast.makeText(mContext,
              "文件大小不能超过" + FileUtils.getFileSizeUnit(mSize), Toast.LENGTH_SHORT)
              .show();
          cb.setChecked(false);
          return;
        }
      }
      selectCheck.put(position, flag);
      // Checking sends what=10 with the file name, then what=12 with the position; unchecking
      // sends 11 and then 13 the same way.
      if (flag) {
        String filename = items.get(position);
        mHandler
            .sendMessage(mHandler.obtainMessage(10,
                filename));
        mHandler.sendMessage(mHandler.obtainMessage(12,
            position));
      } else {
        String filename = items.get(position);
        mHandler
            .sendMessage(mHandler.obtainMessage(11,
                filename));
        mHandler.sendMessage(mHandler.obtainMessage(13,
            position));
      }

    }
  }

  /**
   * Directories never show a checkbox. A name containing "当前路径" gets rootIcon, the exact name
   * "Back" gets prevIcon, and other folders get folderIcon or NotReadfolderIcon depending on
   * whether they can be read.
   */
  private void getFileIco(ViewHolder holder, String fileName, int position) {
    File f = new File(paths.get(position));
    if (f.isDirectory()) {
      if (fileName.contains("当前路径")) {
        holder.imageIcon.setImageBitmap(rootIcon);
        holder.checkBox_file.setVisibility(View.INVISIBLE);
      } else if (fileName.equals("Back")) {
        holder.imageIcon.setImageBitmap(prevIcon);
        holder.checkBox_file.setVisibility(View.INVISIBLE);
      } else {
        if (f.canRead()) {
          holder.imageIcon.setImageBitmap(folderIcon);
          holder.checkBox_file.setVisibility(View.INVISIBLE);
        } else {
          holder.imageIcon.setImageBitmap(NotReadfolderIcon);
          holder.checkBox_file.setVisibility(View.INVISIBLE);
        }
      }
    } else {
      if (f.canRead()) {
        // Types are matched with contains rather than by suffix, and the first match wins; for
        // example, "report.docx" hits ".doc" and "sheet.xlsx" hits ".xls".
        if (fileName.contains(".pdf")) {
          holder.imageIcon.setImageBitmap(PdfFileIcon);
          holder.checkBox_file.setVisibility(View.VISIBLE);
        } else if (fileName.contains(".doc") || fileName.contains(".docx")) {
          holder.imageIcon.setImageBitmap(wordFileIcon);
          holder.checkBox_file.setVisibility(View.VISIBLE);
        } else if (fileName.contains(".apk")) {
          holder.imageIcon.setImageBitmap(APKFileIcon);
          holder.checkBox_file.setVisibility(View.VISIBLE);
        } else if (fileName.contains(".mp3") || fileName.contains(".ape")
            || fileName.contains(".flac")) {
          holder.imageIcon.setImageBitmap(MP3FileIcon);
          holder.checkBox_file.setVisibility(View.VISIBLE);
        } else if (fileName.contains(".png") || fileName.contains(".jpg")
            || fileName.contains(".bmp")) {
          holder.imageIcon.setImageBitmap(PicFileIcon);
          holder.checkBox_file.setVisibility(View.VISIBLE);
        } else if (fileName.contains(".xls") || fileName.contains("xlsx")) {
          holder.imageIcon.setImageBitmap(excelFileIcon);
          holder.checkBox_file.setVisibility(View.VISIBLE);
        } else {
          // A readable file of an unlisted type gets docIcon, and its checkbox is hidden when
          // mActivityFlag is "1" or "2" and shown otherwise.
          holder.imageIcon.setImageBitmap(docIcon);
          if (mActivityFlag.equals("1") || mActivityFlag.equals("2")) {
            holder.checkBox_file.setVisibility(View.INVISIBLE);
          } else {
            holder.checkBox_file.setVisibility(View.VISIBLE);
          }
        }
      } else {
        // An unreadable file gets NotReaddocIcon and a hidden checkbox, so it cannot be ticked.
        holder.imageIcon.setImageBitmap(NotReaddocIcon);
        holder.checkBox_file.setVisibility(View.INVISIBLE);
      }
    }
  }
}
