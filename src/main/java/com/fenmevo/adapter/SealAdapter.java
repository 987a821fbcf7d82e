/*
 * Adapts a list of SESealBean to rows showing each seal's name and picture. getView reuses rows
 * through a SealViewHolder tag and decodes the seal's Base64 data into a bitmap. As a side effect,
 * it writes an ImageDigest of the decoded bytes back into the bean.
 */
package com.fenmevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmevo.bean.SESealBean;
import com.fenmevo.util.ImageDigest;
import com.signverify.aztSignVerify;

import java.util.List;

import org.melrodex.pdfdroid.analysis.Xmlread;

import gen.reader.sdk.res.R;

public class SealAdapter extends BaseAdapter {

    private List<SESealBean> seals;
    private Context context;

    public SealAdapter(Context context, List<SESealBean> seals){
        this.context = context;
        this.seals = seals;
    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike ReaderAdapter there is no null guard here.
        return seals.size();
    }

    @Override
    public Object getItem(int position) {
        return seals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SealViewHolder holder = null;
        if(view == null){
            holder = new SealViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.azt_seseal_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_seal_name);
            holder.imageView = (ImageView)view.findViewById(R.id.iv_seal_img);
            holder.itemLayout = (LinearLayout)view.findViewById(R.id.lin_item);
            view.setTag(holder);
        }else{
            holder = (SealViewHolder)view.getTag();
        }

        SESealBean seal = seals.get(position);
        holder.imageView.setMaxWidth(seal.getSeal_width());
        holder.imageView.setMaxHeight(seal.getSeal_height());
        holder.nameView.setText(seal.getSeal_name());
        byte[] sealData;
        // type 1 is plain Base64; other types are converted by aztSignVerify first
        if(seal.getSeal_format() == 1)
            sealData = Xmlread.getFromBASE64Byte(seal.getSeal_data());
        else
            sealData = Xmlread.getFromBASE64Byte(aztSignVerify.a(seal.getSeal_data().getBytes(), 1));
        // decodeByteArray returns null for bytes that are not an image, and setImageBitmap below
        // then leaves the view without a picture.
        Bitmap bitmap = BitmapFactory.decodeByteArray(sealData,0,sealData.length);
        // The digest is stored on the list's own bean each time the row is bound, so a bean whose
        // row has not been shown yet has no value set by this adapter.
        seals.get(position).setSeal_bit(ImageDigest.digest(sealData));
        holder.imageView.setImageBitmap(bitmap);

        return view;
    }

    static class SealViewHolder{
        public TextView nameView;
        private ImageView imageView;
        private LinearLayout itemLayout;
    }
}
