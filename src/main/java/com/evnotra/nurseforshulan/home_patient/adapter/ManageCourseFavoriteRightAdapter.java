/*
 * Backs the right list of the manage-course-folders screen with the course entries (mappers) of
 * one folder. Each row's title opens the course detail screen with the course's class id and name.
 * The minus icon opens a confirmation dialog, and only its positive button calls deleteCourse.
 * deleteCourse posts the removal. On success it drops the entry from the shared list and redraws
 * this list, and also the left folder list if setLeftAdapter was called beforehand, since that
 * list counts the same entries.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseClassFavoriteMapper;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理课程夹-右侧课程列表
 * The courses of the selected folder. A title tap opens the course; the minus button removes the
 * course from the folder after a confirmation, and the left list is redrawn so its course count
 * follows.
 */
public class ManageCourseFavoriteRightAdapter extends BaseAdapter {

    /**
     * 删除课程夹中的课程
     */
    private String DELETE_CLASS = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX
            + "/nurseClassFavrite/deleteFavriteMapper";

    /**
     * Serves as the Context for inflation, dialogs and requests, and supplies the loading, toast
     * and progress helpers.
     */
    private BaseActivity activity;
    /**
     * The folder's own course list, held by reference, so a removal here also leaves the folder
     * object the left list counts.
     */
    private List<NurseClassFavoriteMapper> data = new ArrayList<NurseClassFavoriteMapper>();
    /**
     * Optional and set through setLeftAdapter after construction. When it is null, a removal still
     * updates this list, but the folder count on the left is not redrawn.
     */
    private ManageCourseFavoriteLeftAdapter leftAdapter;

    public ManageCourseFavoriteRightAdapter(BaseActivity activity, List<NurseClassFavoriteMapper> data) {
        this.activity = activity;
        if (data != null) {
            // A null list leaves the empty default, so the adapter shows no rows.
            this.data = data;
        }
    }

    public void setLeftAdapter(ManageCourseFavoriteLeftAdapter leftAdapter) {
        this.leftAdapter = leftAdapter;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NurseClassFavoriteMapper getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The mapper id, which is also the id deleteCourse sends to the server.
        return data.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Final so that the listeners built below capture this row's entry. Both listeners are
        // replaced on every bind, so a recycled view acts on the entry it now shows.
        final NurseClassFavoriteMapper vo = data.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_manage_favorite_type2, null);
            holder.tvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
            holder.ivMinus = (ImageView) view.findViewById(R.id.iv_minus2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvCourseName.setText(vo.getName());
        holder.tvCourseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the course's class id as a string under "id", not the
                // mapper id that getItemId and deleteCourse use.
                bundle.putString("id", String.valueOf(vo.getClassId()));
                bundle.putString("title", vo.getName());
                TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
            }
        });
        holder.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog(activity);
                // The message includes the course name, so the confirmation names the entry that
                // is about to be removed.
                dialog.setDisplayMsg("温馨提示", "确认要从课程夹中删除课程：" + vo.getName() + " ？", false);
                dialog.setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this positive path reaches deleteCourse; the negative button just
                        // closes the dialog.
                        dialog.dismiss();
                        deleteCourse(vo);
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    /**
     * Removes the course (by its mapper id) from the folder on the server, then from this list.
     */
    private void deleteCourse(final NurseClassFavoriteMapper vo) {
        // The loading indicator is dismissed in both callbacks, whatever the outcome.
        activity.showLoading2("");
        Map<String, String> params = new HashMap<String, String>();
        // "id" is the mapper id, meaning the course's entry in this folder, and nurseId is the
        // logged-in user taken from the cache.
        params.put("id", String.valueOf(vo.getId()));
        params.put("nurseId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(activity, DELETE_CLASS, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                activity.dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                activity.dismissProgressDialog();
                // A response that arrives can still be a server refusal. In that case the server's
                // message is shown and the list stays as it was.
                if (result.isSuccess()) {
                    activity.showToast("收藏的课程删除成功");
                    // The entry is removed by object, not by position. The list is the folder's
                    // own, so the left adapter's count drops too; e.g. a folder of 3 courses
                    // redraws showing 2.
                    data.remove(vo);
                    notifyDataSetChanged();
                    if (leftAdapter != null) {
                        leftAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.showToast(result.getErrMsg());
                }
            }
        });
    }

    class ViewHolder {
        TextView tvCourseName;
        ImageView ivMinus;
    }
}
