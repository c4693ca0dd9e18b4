/*
 * Binds article records to rows that show a title, a summary, an optional star marker and two
 * action areas: one for attachments and one for questions and answers. getView reuses the cached
 * ViewHolder of a recycled row. It then sets each action area either to an active state that opens
 * ArticleFileActivity or ArticleQaActivity, or to a grayed state whose click only shows a toast.
 * Clicking the article block itself opens ArticleDetailActivity with just the article id. The list
 * from the constructor is kept by reference.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleDetailActivity;
import com.evnotra.nurseforshulan.activity.ArticleFileActivity;
import com.evnotra.nurseforshulan.activity.ArticleQaActivity;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MenuArticleVO;

import java.util.ArrayList;
import java.util.List;

public class MenuArticleAdapter extends BaseAdapter {

    private List<MenuArticleVO> list = new ArrayList<>();

    private Context context;

    public MenuArticleAdapter(Context context, List<MenuArticleVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int window) {
        return list.get(window);
    }

    @Override
    public long getItemId(int window) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final MenuArticleVO vo = list.get(position);
        ViewHolder holder;
        // Children are looked up only when a new row is inflated. Reused rows get them back from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view  = LayoutInflater.from(context).inflate(R.layout.item_home_menu_article, null);

            holder.llArticle = (LinearLayout) view.findViewById(R.id.ll_article);

            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvStar = (TextView) view.findViewById(R.id.tv_star);
            holder.tvSummary = (TextView) view.findViewById(R.id.tv_summary);

            holder.rlFile = (RelativeLayout) view.findViewById(R.id.rl_file);

            holder.tvFile = (TextView) view.findViewById(R.id.tv_file);
            holder.rlQa = (RelativeLayout) view.findViewById(R.id.rl_qa);
            holder.tvQa = (TextView) view.findViewById(R.id.tv_qa);

            holder.ivQa = (ImageView) view.findViewById(R.id.iv_qa);
            holder.ivFile = (ImageView) view.findViewById(R.id.iv_file);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvTitle.setText(vo.getTitle());
        holder.tvSummary.setText(vo.getSummary());

        // Visibility is set in both branches, so a recycled row that showed the star for an
        // earlier article hides it again.
        if (vo.is_star()) {
            holder.tvStar.setVisibility(View.VISIBLE);
        } else {
            holder.tvStar.setVisibility(View.GONE);
        }

        // Saturation 0 renders the icon in grayscale. The filter is rebuilt on every getView call
        // and applied only to the areas that have no content.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(cm);

        if (vo.is_attachment()) {
            // Clearing the filter restores full color on a row that was grayed for a previous
            // article.
            holder.ivFile.setColorFilter(null);
            holder.tvFile.setTextColor(context.getResources().getColor(R.color.article_blue));
            holder.rlFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The handler reads the article from the list at click time. It passes the id,
                    // title, summary and the update date formatted as yyyy-MM-dd, and the QA
                    // handler below sends the same four keys.
                    bundle.putLong("id", list.get(position).getId());
                    bundle.putString("title", list.get(position).getTitle());
                    bundle.putString("summary", list.get(position).getSummary());
                    bundle.putString("date", DateUtil.formatDate("yyyy-MM-dd", list.get(position).getDate_update()));
                    TransitionUtil.startActivity(context, ArticleFileActivity.class, bundle);
                }
            });
        } else {
            holder.ivFile.setColorFilter(grayFilter);
            holder.tvFile.setTextColor(context.getResources().getColor(R.color.c3_color));
            holder.rlFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an attachment the area stays clickable but only shows a short
                    // no-attachment toast.
                    Toast.makeText(context, "暂无附件", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Follows the attachment pattern, driven by is_qa. A QA article gets full color and opens
        // the QA screen; otherwise the area is grayed and shows a no-QA toast.
        if (vo.is_qa()) {
            holder.ivQa.setColorFilter(null);
            holder.tvQa.setTextColor(context.getResources().getColor(R.color.article_blue));
            holder.rlQa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", list.get(position).getId());
                    bundle.putString("title", list.get(position).getTitle());
                    bundle.putString("summary", list.get(position).getSummary());
                    bundle.putString("date", DateUtil.formatDate("yyyy-MM-dd", list.get(position).getDate_update()));
                    TransitionUtil.startActivity(context, ArticleQaActivity.class, bundle);
                }
            });
        } else {
            holder.ivQa.setColorFilter(grayFilter);
            holder.tvQa.setTextColor(context.getResources().getColor(R.color.c3_color));
            holder.rlQa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "暂无问答", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Set on every bind regardless of the flags, so the article itself can be opened even when
        // both action areas are grayed.
        holder.llArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", list.get(position).getId());
                TransitionUtil.startActivity(context, ArticleDetailActivity.class, bundle);
            }
        });

        return view;
    }

    /**
     * Caches the child views of item_home_menu_article so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tvTitle;
        TextView tvSummary;
        TextView tvStar;

        LinearLayout llArticle;

        RelativeLayout rlFile;
        RelativeLayout rlQa;
        ImageView ivQa;
        ImageView ivFile;

        TextView tvQa;
        TextView tvFile;

    }
}
