/*
 * Shows a list of word books in a RecyclerView, one card per entry in versionList, with title,
 * grade, learner count, unit count, a pay-type colour and a cover image loaded by Picasso.
 * onCreateViewHolder inflates item_words into a FirstViewHolder, and onBindViewHolder fills it
 * from the entry at that position. setList swaps the whole list and redraws. A click on a card
 * passes its position, as a string, to the listener registered through setOnItemClickListener.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.WordsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

//词书列表
public class WordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mcontext;
    /**
     * Held by reference and read on every bind and count, so it must not be null once the
     * RecyclerView asks for items.
     */
    List<WordsBean.VersionListBean> versionList;
    /**
     * Stays null until setOnItemClickListener is called; clicks are ignored until then.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;

    public WordsAdapter(Context context, List<WordsBean.VersionListBean> versionList) {
        this.mcontext = context;
        this.versionList = versionList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the card the parent's layout params without attaching
        // it, since RecyclerView attaches it later.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_words, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FirstViewHolder.
        FirstViewHolder fholder = (FirstViewHolder) holder;
        fholder.title.setText(versionList.get(position).getClass_name());
        fholder.wordsname.setText(versionList.get(position).getGrade_name());
        // For example, orders 120 shows as "120人学习".
        fholder.orders.setText(versionList.get(position).getOrders() + "人学习");
        fholder.full_price.setText("共" + versionList.get(position).getTotal_lessons() + "单元词汇");
        // Only 0 and 1 set the label and colour; any other value leaves words_type as it was.
        int payType = versionList.get(position).getPayType();
        if (payType == 0) {
            fholder.words_type.setText("");
            fholder.words_type.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
        } else if (payType == 1) {
            fholder.words_type.setText("");
            fholder.words_type.setTextColor(mcontext.getResources().getColor(R.color.text_words_issub));
        }
        Picasso.with(mcontext)
                .load(versionList.get(position).getImgurl())
                .placeholder(R.mipmap.words_bg)
                .config(Bitmap.Config.RGB_565)
                .into(fholder.imageView);
        // The position is stored as a String tag so the click handler can read it back from the
        // clicked view.
        fholder.relativeLayout.setTag(position + "");
        fholder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // receives clicks.
                if (itemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    itemClickListener.onItemClick(v, (String) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return versionList.size();
    }

    public void setList(List<WordsBean.VersionListBean> versionList) {
        // notifyDataSetChanged redraws every card, since no finer change is known.
        this.versionList = versionList;
        notifyDataSetChanged();
    }

    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView total_words;
        private TextView title;
        private TextView full_price;
        private TextView words_type;
        private TextView orders;
        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private TextView wordsname;

        public FirstViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.words_rela);
            title = (TextView) itemView.findViewById(R.id.words_title);
            full_price = (TextView) itemView.findViewById(R.id.full_price);
            words_type = (TextView) itemView.findViewById(R.id.words_sub);
            orders = (TextView) itemView.findViewById(R.id.orders);
            imageView = (ImageView) itemView.findViewById(R.id.words_image);
            wordsname = (TextView) itemView.findViewById(R.id.words_name);
        }
    }

    //创建一个回调接口
    public interface onRecyclerViewItemClickListener {
        /**
         * data is the clicked card's adapter position as a decimal string, such as "3".
         */
        void onItemClick(View view, String data);
    }

    //将点击事件监听传递过来,并赋值给全局的监听
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.itemClickListener = listener;
    }
}
