/*
 * Shows favorite folders and the courses filed under each as one flat list with two row layouts.
 * The user can add courses to a folder or delete folders and courses. The constructor keeps the
 * caller's folder list as outerData, and parseData sorts it and flattens it into innerData: one
 * header entry per folder, followed by one entry per course mapping. getView binds rows from
 * innerData. The delete handlers post to the server and, on success, edit outerData, rebuild
 * innerData with parseData and call notifyDataSetChanged, so the displayed rows are derived from
 * outerData. getOuterData hands the edited folder list back to the caller.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.evnotra.nurseforshulan.vo.NurseClassFavoriteMapper;
import com.evnotra.nurseforshulan.vo.SearchNurseClassFavoriteVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏管理的适配器
 */
public class ManageFavoriteAdapter extends BaseAdapter{

    /**
     * Endpoint for deleting a whole folder. The request sends the folder id and the cached user
     * id.
     */
    private String DELETE_FAVORITE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/deleteFavrite";  // 删除收藏文件夹

    /**
     * Endpoint for deleting one course from a folder. The request identifies it by the mapping id,
     * not the course id.
     */
    private String DELETE_CLASS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/deleteFavriteMapper";    // 删除收藏课程

    private BaseActivity activity;

    private List<NurseClassFavorite> outerData = new ArrayList<>();     // 用于更新课程的list

    /**
     * Layout type 0 marks a folder header and 1 marks a course row. getItemViewType returns this
     * value directly.
     */
    private List<SearchNurseClassFavoriteVO> innerData = new ArrayList<>();     // 用于View的显示

    public ManageFavoriteAdapter(BaseActivity activity, List<NurseClassFavorite> data) {
        this.activity = activity;

        // When BaseUtil.isEmpty reports the input empty, outerData stays the empty list and
        // innerData is never built, so the adapter shows no rows.
        if (!BaseUtil.isEmpty(data)) {
            outerData = data;
            parseData();
        }
    }

    /**
     * 解析数据，outerData -> innerData
     */
    private void parseData() {
        // Orders folders by ascending sortOrder and breaks ties with createTime.compareTo. For
        // sortOrder 5 against 2, the outer test passes and the equality test fails, giving 1, so
        // the folder with 2 comes first. The sort reorders the caller's list in place.
        Collections.sort(outerData, new Comparator<NurseClassFavorite>() {
            @Override
            public int compare(NurseClassFavorite lhs, NurseClassFavorite rhs) {
                return lhs.getSortOrder() >= rhs.getSortOrder() ? (lhs.getSortOrder() == rhs.getSortOrder() ? lhs.getCreateTime().compareTo(rhs.getCreateTime()) : 1) : -1;
            }
        });

        // Cleared first because parseData runs again after each deletion and would otherwise
        // append a second copy of every row.
        innerData.clear();
        for (NurseClassFavorite data : outerData) {
            SearchNurseClassFavoriteVO parent = new SearchNurseClassFavoriteVO();
            parent.setLayoutType(0);
            parent.setIsCheck(false);
            parent.setIsHidden(false);
            parent.setName(data.getName());
            parent.setFavoriteId(data.getId());
            parent.setSortOrder(data.getSortOrder());
            parent.setNurseId(data.getNurseId());
            innerData.add(parent);
            // Each child copies the folder id and nurse id from its parent, so a course row can be
            // traced back to its folder. The mapping id stored here is what the course delete
            // request sends.
            for (NurseClassFavoriteMapper mapper : data.getNurseClassFavoriteMapper()) {
                SearchNurseClassFavoriteVO child = new SearchNurseClassFavoriteVO();
                child.setLayoutType(1);
                child.setFavoriteId(data.getId());
                child.setClassId(mapper.getClassId());
                child.setIsCheck(false);
                child.setIsHidden(false);
                child.setName(mapper.getName());
                child.setNurseId(parent.getNurseId());
                child.setMapperId(mapper.getId());
                innerData.add(child);
            }
        }
    }

    @Override
    public int getCount() {
        return innerData.size();
    }

    @Override
    public SearchNurseClassFavoriteVO getItem(int i) {
        return innerData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Two view types make the list recycle a header row only into another header and a course row
     * only into another course row. getView relies on this when it reuses the holder from the tag.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return innerData.get(position).getLayoutType();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final SearchNurseClassFavoriteVO vo = innerData.get(i);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            // Only the fields of the inflated layout are filled, and the other layout's holder
            // fields stay null. The type branches below touch only their own fields.
            if (vo.getLayoutType() == 0) {   // 父类布局
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_manage_favorite_type1, null);

                holder.total_layout = (LinearLayout) convertView.findViewById(R.id.total_layout);

                holder.tv_favorite_name = (TextView) convertView.findViewById(R.id.tv_favorite_name);
                holder.iv_plus1 = (ImageView) convertView.findViewById(R.id.iv_plus1);
                holder.iv_minus1 = (ImageView) convertView.findViewById(R.id.iv_minus1);
            } else if (vo.getLayoutType() == 1){    // 子类布局
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_manage_favorite_type2, null);

                holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);

                holder.iv_minus2 = (ImageView) convertView.findViewById(R.id.iv_minus2);
            }

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (vo.getLayoutType() == 0) {
            holder.tv_favorite_name.setText(vo.getName());

            // Starts the course search in ADD_COURSE mode for this folder, requesting a result
            // with request code 200.
            holder.iv_plus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("favoriteId", vo.getFavoriteId());
                    bundle.putSerializable("mode", SearchCourseActivity.SearchCourseMode.ADD_COURSE);
                    TransitionUtil.startActivityForResult(activity, SearchCourseActivity.class, bundle, 200);
                }
            });

            holder.iv_minus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 弹出警告框
                    final AlertDialog dialog = new AlertDialog(activity);
                    // The folder is deleted only after the user confirms in the dialog. Cancel
                    // just dismisses it.
                    dialog.setDisplayMsg("温馨提示", "确认要删除 文件夹：" + vo.getName() + " ？", false);
                    dialog.show();
                    dialog.setNegative("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // 调用删除收藏文件夹的请求
                            activity.showLoading2("文件夹删除中");
                            Map<String, String > map = new HashMap<>();
                            map.put("id", String.valueOf(vo.getFavoriteId()));
                            map.put("nurseId", CacheUtil.getUserId());

                            HttpUtil.sendPostRequest(activity, DELETE_FAVORITE, map, false, new HttpStringCallback<String>() {
                                @Override
                                public void onFailed(HttpException ex, String msg) {
                                    // On failure the progress dialog closes and the list is left
                                    // unchanged.
                                    activity.dismissProgressDialog();
                                }

                                @Override
                                public void onSucceed(BaseResult result) {
                                    activity.dismissProgressDialog();

                                    if (result.isSuccess()) {
                                        activity.showToast("文件夹删除成功");

                                        // Removes the first folder whose id matches. The break
                                        // right after remove stops the for-each before it steps
                                        // over the changed list, which could otherwise throw
                                        // ConcurrentModificationException.
                                        for (NurseClassFavorite data : outerData) {
                                            if (data.getId() == vo.getFavoriteId()) {
                                                outerData.remove(data);
                                                break;
                                            }
                                        }

                                        // 解析数据
                                        parseData();
                                        notifyDataSetChanged();
                                    }else {
                                        activity.showToast(result.getErrMsg());
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }else if (vo.getLayoutType() == 1) {
            holder.tv_course_name.setText(vo.getName());

            holder.iv_minus2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 调用删除指定收藏文件夹下课程的请求
                    activity.showLoading2("收藏的课程删除中");
                    final Map<String, String > map = new HashMap<>();
                    // Sends the mapping id from the child entry, which identifies this course
                    // within this folder.
                    map.put("id", String.valueOf(vo.getMapperId()));
                    map.put("nurseId", CacheUtil.getUserId());

                    HttpUtil.sendPostRequest(activity, DELETE_CLASS, map, false, new HttpStringCallback<String>() {
                        @Override
                        public void onFailed(HttpException ex, String msg) {
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            activity.dismissProgressDialog();

                            if (result.isSuccess()) {
                                activity.showToast("收藏的课程删除成功");

                                // The inner break leaves only the current folder's mapping loop,
                                // so that list is not iterated after remove. The outer loop keeps
                                // scanning the remaining folders.
                                for (NurseClassFavorite data : outerData) {
                                    for (NurseClassFavoriteMapper mapper : data.getNurseClassFavoriteMapper()) {
                                        if (vo.getMapperId() == mapper.getId()) {
                                            data.getNurseClassFavoriteMapper().remove(mapper);
                                            break;
                                        }
                                    }
                                }

                                // The rows are rebuilt only while outerData holds at least one
                                // folder.
                                if (!BaseUtil.isEmpty(outerData)) {
                                    // 解析数据
                                    parseData();
                                    notifyDataSetChanged();
                                }
                            }else {
                                activity.showToast(result.getErrMsg());
                            }
                        }
                    });


                }
            });
        }

        return convertView;
    }

    /**
     * 返回外部数据集合
     * @return
     */
    public List<NurseClassFavorite> getOuterData() {
        // An empty outerData yields a fresh empty list. Otherwise the live list that the deletions
        // edited is returned.
        return BaseUtil.isEmpty(outerData) ? new ArrayList<NurseClassFavorite>() : outerData;
    }

    /**
     * Holds the child views of either layout. Only the fields of the layout the row was inflated
     * from are set.
     */
    class ViewHolder{
        LinearLayout total_layout;

        TextView tv_favorite_name, tv_course_name;   // 收藏的文件夹名称，收藏的课程名称
        ImageView iv_plus1, iv_minus1, iv_minus2;      // +号，-号

    }
}
