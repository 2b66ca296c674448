/*
 * Binds a list of help entries to rows that show only each question text; it has no click handling
 * of its own. Rows are reused through a holder kept in each row's tag.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Help;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 帮助中心: 常见问题列表
 */
public class HelpListAdapter extends BaseAdapter {

    private Context context;
    private List<Help> data_help;
    private LayoutInflater layoutInflater;

    public HelpListAdapter(Context context, List<Help> data_help) {
        this.context = context;
        this.data_help = data_help;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData_help(List<Help> data_help) {
        // Only swaps the list; the caller must call notifyDataSetChanged to redraw the rows.
        this.data_help = data_help;
    }

    @Override
    public int getCount() {
        return data_help.size();
    }

    @Override
    public Object getItem(int position) {
        return data_help.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row is inflated and injected once, and later binds reuse the holder from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_ath_help, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the question is shown here; any other Help field is left to the screen.
        holder.tv_question.setText(data_help.get(position).getQues());

        return convertView;
    }

    private class ViewHolder {

        @ViewInject(R.id.item_ath_tv_question)
        TextView tv_question;

    }
}
