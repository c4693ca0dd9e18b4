/*
 * Shows the user's favourite folders as a flat, two-level checklist, where each folder becomes a
 * header row followed by one row per course it contains. parseData sorts the folders and builds
 * that flat list once, in the constructor. Every later action (expanding or collapsing a folder,
 * checking a folder, checking one course, checking everything) edits flags on those row objects
 * and then calls notifyDataSetChanged to redraw. Header and course rows share a favorite id, which
 * is how a folder finds its courses, and getCheckids reads back the class ids of the checked
 * course rows.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.evnotra.nurseforshulan.vo.NurseClassFavoriteMapper;
import com.evnotra.nurseforshulan.vo.SearchNurseClassFavoriteVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CourseResultByFavoriteAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<NurseClassFavorite> outerData = new ArrayList<>();
    private List<SearchNurseClassFavoriteVO> innerData = new ArrayList<>();

    public CourseResultByFavoriteAdapter(BaseActivity activity, List<NurseClassFavorite> outerData) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(outerData)) {
            this.outerData = outerData;
            parseData();
        }
    }

    /**
     * Folders are ordered by ascending sort order, and ties by ascending create time. A missing
     * create time is placed after a present one, and two missing ones count as equal. For example,
     * orders 2, 1, 1, where the second 1 has no time, come out as 1 (timed), 1 (untimed), 2. The
     * sort reorders the caller's list in place.
     */
    private void parseData() {
    	Collections.sort(outerData, new Comparator<NurseClassFavorite>() {
			@Override
			public int compare(NurseClassFavorite n1, NurseClassFavorite n2) {
				if(n1.getSortOrder() < n2.getSortOrder()){
					return -1;
				}else if(n1.getSortOrder() >= n2.getSortOrder()){
					if(n1.getSortOrder() == n2.getSortOrder()){
						if(n1.getCreateTime() == null || n2.getCreateTime() == null)
							return n1.getCreateTime() == null ? (n2.getCreateTime() == null ? 0 : 1) : -1;
						if(n1.getCreateTime().before(n2.getCreateTime()))
							return -1;
						else if(n1.getCreateTime().after(n2.getCreateTime()))
							return 1;
						else
							return 0;
					}else{
						return 1;
					}
				}
				return -1;
			}
		});
        // Each header is added before its courses, which lets checkSubCascadeParent find the
        // header before it meets any course of the same folder.
        for (NurseClassFavorite favorite : outerData) {
            SearchNurseClassFavoriteVO vo = new SearchNurseClassFavoriteVO();
            vo.setLayoutType(0);
            vo.setIsCheck(false);
            vo.setIsHidden(false);
            vo.setName(favorite.getName());
            vo.setFavoriteId(favorite.getId());
            vo.setSortOrder(favorite.getSortOrder());
            vo.setNurseId(favorite.getNurseId());
            if (BaseUtil.isEmpty(favorite.getNurseClassFavoriteMapper())) {
                // An empty folder hides its expand/collapse switcher in getView.
                vo.setEmpty(true);
            }
            innerData.add(vo);

            for (NurseClassFavoriteMapper mapper : favorite.getNurseClassFavoriteMapper()) {
                SearchNurseClassFavoriteVO innerVO = new SearchNurseClassFavoriteVO();
                innerVO.setLayoutType(1);
                innerVO.setFavoriteId(favorite.getId());
                innerVO.setClassId(mapper.getClassId());
                innerVO.setIsCheck(false);
                innerVO.setIsHidden(false);
                innerVO.setName(mapper.getName());
                // Course rows start visible and unchecked, carrying the folder id plus their own
                // class and mapper ids for opening and identifying them.
                innerVO.setNurseId(vo.getNurseId());
                innerVO.setMapperId(mapper.getId());
                innerData.add(innerVO);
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
     * Using the layout type as the view type keeps recycled views matched to the right layout, so
     * a header's holder is never reused for a course row. This holds only while layout types stay
     * 0 or 1.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        final SearchNurseClassFavoriteVO vo = innerData.get(i);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            if (vo.getLayoutType() == 0) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_search_course_type_zero, null);
                holder.check_box0 = (ImageButton) view.findViewById(R.id.check_box0);
                holder.title0 = (TextView) view.findViewById(R.id.title0);
                holder.switcher0 = (TextView) view.findViewById(R.id.switcher0);
            } else if (vo.getLayoutType() == 1) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_search_course_type_one, null);
                holder.layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
                holder.check_box1 = (ImageButton) view.findViewById(R.id.check_box1);
                holder.title1 = (TextView) view.findViewById(R.id.title1);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (vo.getLayoutType() == 0) {
            holder.title0.setText(vo.getName());
            if (vo.isEmpty()) {
                holder.switcher0.setVisibility(View.GONE);
            } else {
                holder.switcher0.setVisibility(View.VISIBLE);
                // Shows 展开 while the folder's courses are hidden and 收起 while they show.
                holder.switcher0.setText(vo.isHidden() ? "展开" : "收起");
                holder.switcher0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView sw = (TextView) view;
                        // The header's hidden flag records whether the folder is collapsed, and
                        // the switcher's text is set from it, so these literals must match exactly.
                        if (sw.getText().toString().equals("收起")) {
                            sw.setText("展开");
                            vo.setIsHidden(true);
                            closeOrExpend(2, vo.getFavoriteId());
                        } else {
                            sw.setText("收起");
                            vo.setIsHidden(false);
                            closeOrExpend(1, vo.getFavoriteId());
                        }
                    }
                });
            }
            if (vo.isCheck()) {
                holder.check_box0.setImageResource(R.drawable.rectangle_check_icon1);
            } else {
                holder.check_box0.setImageResource(R.drawable.rectangle_uncheck_icon1);
            }

            holder.check_box0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A header tap sets the header and all its course rows to the opposite of the
                    // header's current state.
                    checkItemsBatchByParentId(!vo.isCheck(), vo.getFavoriteId());
                }
            });

        } else if (vo.getLayoutType() == 1) {
            holder.title1.setText(vo.getName());
            holder.title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(vo.getClassId()));
                    bundle.putString("title", vo.getName());
                    bundle.putString("mapperId", String.valueOf(vo.getMapperId()));
                    TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
                }
            });
            // Collapsing hides only the course row's inner layout; the row itself stays in the
            // adapter and in the count.
            if (vo.isHidden()) {
                holder.layout1.setVisibility(View.GONE);
            } else {
                holder.layout1.setVisibility(View.VISIBLE);
            }

            if (vo.isCheck()) {
                holder.check_box1.setImageResource(R.drawable.rectangle_check_icon1);
            } else {
                holder.check_box1.setImageResource(R.drawable.rectangle_uncheck_icon1);
            }
            holder.check_box1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the course toggles, the header's check is recomputed from its sibling
                    // courses, then the whole list redraws.
                    checkSubCascadeParent(vo);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    /**
     * When a course is unchecked, the header stays checked if any other course in the folder is
     * still checked. When a course is checked, the header becomes checked only if every other
     * course is already checked. For example, with courses A, B and C where A and B are checked,
     * checking C checks the header, and then unchecking A leaves it checked because B still is.
     * The loop stops at the first sibling that decides the result.
     */
    private void checkSubCascadeParent(SearchNurseClassFavoriteVO vo) {
        if (vo.isCheck()) {
            vo.setIsCheck(vo.isCheck() ? false : true);

            boolean f = true;
            SearchNurseClassFavoriteVO parent = null;
            for (SearchNurseClassFavoriteVO bean : innerData) {
                if (vo.getFavoriteId() == bean.getFavoriteId() && bean.getLayoutType() == 0) {
                    parent = bean;
                } else if (vo.getFavoriteId() == bean.getFavoriteId() && bean.getLayoutType() == 1) {
                    if (bean.getMapperId() != vo.getMapperId() && bean.isCheck() == true) {
                        f = false;
                        break;
                    }
                }
            }

            if (f) {
                parent.setIsCheck(false);
            } else {
                parent.setIsCheck(true);
            }
        } else {
            vo.setIsCheck(vo.isCheck() ? false : true);

            boolean f = true;
            SearchNurseClassFavoriteVO parent = null;
            for (SearchNurseClassFavoriteVO bean : innerData) {
                if (vo.getFavoriteId() == bean.getFavoriteId() && bean.getLayoutType() == 0) {
                    parent = bean;
                } else if (vo.getFavoriteId() == bean.getFavoriteId() && bean.getLayoutType() == 1) {
                    if (bean.getMapperId() != vo.getMapperId() && bean.isCheck() == false) {
                        f = false;
                        break;
                    }
                }
            }

            if (f) {
                parent.setIsCheck(true);
            } else {
                parent.setIsCheck(false);
            }
        }
    }

    /**
     * A mode of 1 shows the folder's course rows and 2 hides them; any other value changes nothing
     * but still redraws. Only rows with a layout type above 0 are touched, so setting the header's
     * own hidden flag is left to the caller.
     */
    private void closeOrExpend(int i, long parentId) {
        if (!BaseUtil.isEmpty(innerData)) {
            for (SearchNurseClassFavoriteVO vo : innerData) {
                if (parentId == vo.getFavoriteId() && vo.getLayoutType() > 0) {
                    if (1 == i) {
                        vo.setIsHidden(false);
                    } else if (2 == i) {
                        vo.setIsHidden(true);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Matching on favorite id alone covers the header and its courses together, and the list is
     * redrawn once after all changes.
     */
    private void checkItemsBatchByParentId(boolean f, long parentId) {
        if (!BaseUtil.isEmpty(innerData)) {
            for (SearchNurseClassFavoriteVO vo : innerData) {
                if (parentId == vo.getFavoriteId()) {
                    vo.setIsCheck(f);
                }
            }
            notifyDataSetChanged();
        }
    }
    
    /**
     * Headers and courses alike take the new state, so afterwards every folder header matches its
     * courses.
     */
    public void checkAllItems(boolean check) {
		if(!BaseUtil.isEmpty(innerData)){
			for(SearchNurseClassFavoriteVO vo : innerData){
				vo.setIsCheck(check);
			}
			notifyDataSetChanged();
		}
		
	}

	/**
	 * Only course rows contribute, in list order; a class saved in two folders is listed once for
	 * each checked row.
	 */
	public List<Long> getCheckids() {
		List<Long> checkids = new ArrayList<>();
		for(SearchNurseClassFavoriteVO vo : innerData){
			if((vo.getLayoutType() > 0) && vo.isCheck()){
				checkids.add(vo.getClassId());
			}
		}
		return checkids;
	}
	
	
    /**
     * One holder class serves both layouts, and the fields of the other layout stay null.
     */
    class ViewHolder {
        ImageButton check_box0,check_box1;
        TextView title0,title1,switcher0;
        RelativeLayout layout1;
    }
}
