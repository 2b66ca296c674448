/*
 * Page holder for a ConvenientBanner carousel. createView makes one center-cropped ImageView.
 * UpdateUI loads the banner's image URL into that view with Glide and sets a click that opens a
 * screen chosen by the banner's action code. createView must run before UpdateUI, because UpdateUI
 * uses the stored view.
 */
package com.symevia.kangbao.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.ProduceInfoActivity;
import com.symevia.kangbao.activity.SchoolInfoActivity;
import com.symevia.kangbao.activity.TargetUrlActivity;
import com.symevia.kangbao.entity.Banner;

public class NetworkImageHolderView implements Holder<Banner> {
	private ImageView imageView;
	@Override
	public View createView(Context context) {
		imageView=new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, int position, final Banner data) {
		Glide.with(context).load(data.getUrl()).placeholder(R.drawable.header_place_holder).centerCrop().into(imageView);
		System.out.println("banner test pos  --  "+position);
		// The listener is replaced on every update, so a click always matches the banner bound
		// last.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action "1" passes the target as a URL, "2" as a school id and "3" as a product
				// id; any other code does nothing, and a null action throws NullPointerException.
				switch (data.getAction()){
					case "1":
						Intent intent = new Intent(context, TargetUrlActivity.class);
						intent.putExtra("URL", data.getTarget());
						context.startActivity(intent);
						break;
					case "2":
						Intent intent2 = new Intent(context, SchoolInfoActivity.class);
						intent2.putExtra("school_id", data.getTarget());
						context.startActivity(intent2);
						break;
					case "3":
						Intent intent3 = new Intent(context, ProduceInfoActivity.class);
						intent3.putExtra("produce_id", data.getTarget());
						context.startActivity(intent3);
						break;
				}
			}
		});
	}
}
