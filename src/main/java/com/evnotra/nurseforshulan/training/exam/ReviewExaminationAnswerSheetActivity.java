/*
 * Shows the answer sheet of an exam under review: a grid with one cell per question of the paper
 * from the extras, labelled with the question's own number and coloured from isCorrect. A tap
 * finishes this screen and brings the screen returned by getFromClass back to the front, with
 * backViewIndex set to the tapped position.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试解析答题卡: one cell per question of the paper passed in, blue when answered correctly and
 * red when wrong. A tap sends backViewIndex back to the review screen that opened it.
 */
public class ReviewExaminationAnswerSheetActivity extends BaseActivity {

	private GridView gvQuestionNumbers;
	/**
	 * Stays empty when the paper or its question list is missing, so the grid shows nothing.
	 */
	private List<ExamQuestionAnswerRespVO> questions = new ArrayList<ExamQuestionAnswerRespVO>();

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_review_examination_answer_sheet);
		setTitle("答题卡");
		ExamPaperAnswerRespVO examPaperAnswerRespVO = (ExamPaperAnswerRespVO) getBundle().getSerializable("examPaperAnswerRespVO");
		if (examPaperAnswerRespVO != null && examPaperAnswerRespVO.getExamQuestionAnswerRespList() != null) {
			questions = examPaperAnswerRespVO.getExamQuestionAnswerRespList();
		}

		gvQuestionNumbers = (GridView) findViewById(R.id.gv_question_numbers);
		gvQuestionNumbers.setAdapter(new SheetAdapter());
		gvQuestionNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClassName(ReviewExaminationAnswerSheetActivity.this, getFromClass());
				// The zero-based grid position is sent, not the number shown on the cell.
				intent.putExtra("backViewIndex", position);
				// With CLEAR_TOP and SINGLE_TOP, an existing instance of that screen is reused and
				// receives the index through onNewIntent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	private class SheetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ReviewExaminationAnswerSheetActivity.this).inflate(R.layout.item_answer_sheet, parent, false);
			}
			ExamQuestionAnswerRespVO vo = questions.get(position);
			TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_sheet_number);
			// Labels come from getNo rather than the position, so they need not run 1, 2, 3.
			tvNumber.setText(String.valueOf(vo.getNo()));
			tvNumber.setTextColor(getResources().getColor(R.color.white));
			if (vo.isCorrect()) {
				tvNumber.setBackgroundColor(getResources().getColor(R.color.main_bule));
			} else {
				tvNumber.setBackgroundColor(getResources().getColor(R.color.exam_sheet_wrong));
			}
			return convertView;
		}
	}
}
