/*
 * Drop-down popup that lists strings in a ListView. When a row is picked, it writes that string
 * into a caller-supplied TextView, reports the index through ResearchInterface and closes itself.
 * The adapter calls back change() with the row position. showPopupWindow toggles the popup,
 * dimming the host window and swapping the arrow icon, and dismiss() restores both. The context
 * must be an Activity and the two views must be a TextView and an ImageView, because they are cast
 * on use. setResearchInterface must be called before any row is picked.
 */
package com.symevia.kangbao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.adapter.PopupListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomPopupWindow extends PopupWindow implements PopupListAdapter.ChangeAreaInterface {

    @ViewInject(R.id.vp_listview)
    ListView areaListView;

    public interface ResearchInterface {
        void research(int index);
    }

    private Context context;
    private View conentView;
    private View textview;
    private View imageview;
    private List<String> data;
    private ResearchInterface researchInterface;
    private PopupListAdapter adapter;

    public CustomPopupWindow(final Context context, List<String> data, View textview, View imageview) {
        super(context);
        this.context = context;
        this.data = data;
        this.textview = textview;
        this.imageview = imageview;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.view_popup, null);

        // 注入视图控件
        x.view().inject(this, conentView);

        adapter = new PopupListAdapter(context,data);
        areaListView.setAdapter(adapter);
        adapter.setChangeAreaInterface(this);

        // 设置PopupWindow的View
        this.setContentView(conentView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(1000);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Color 0 gives a fully transparent background behind the popup's layout.
        ColorDrawable dw = new ColorDrawable(0);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置动画
        this.setAnimationStyle(R.style.PopupWindowAnimation);

    }

    public void setData(List<String> data){
        this.data = data;
        // Keeps the field and the adapter on the same list, so change() looks up the string the
        // picked row actually shows.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    public void setResearchInterface(ResearchInterface researchInterface){
        this.researchInterface = researchInterface;
    }
    @Override
    public void change(int position) {
        ((TextView)textview).setText(data.get(position));
        // researchInterface is not null-checked, so it must be set before the first pick.
        researchInterface.research(position);
        dismiss();
    }

    public void showPopupWindow(View parent){
        // A second call while showing closes the popup, so one trigger view can both open and
        // close it.
        if(!this.isShowing()){
            backgroundAlpha(0.7f);
            // Shifts the popup right by half the anchor's width; for a 400 px anchor, it starts
            // 200 px in.
            this.showAsDropDown(parent,parent.getWidth()/2,0);
            ((ImageView)imageview).setImageResource(R.drawable.icon_up);
        }else{
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the 0.7 dim applied in showPopupWindow and flips the arrow back down.
        backgroundAlpha(1.0f);
        ((ImageView)imageview).setImageResource(R.drawable.icon_down);
    }



    /**
     * 設置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole Activity window, which is why context must be an
        // Activity; 1.0 is opaque and lower values dim.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)context).getWindow().setAttributes(lp);
    }
}
