/*
 * Shows the exam answer sheet for the paper passed in the extras: a grid with one numbered cell
 * per question, blue once any of its options is selected and grey otherwise. Tapping a cell
 * finishes this screen and brings the calling screen back to the front with backViewIndex set to
 * the tapped index. The submit button asks for confirmation in a dialog and then finishes with
 * result code 808, leaving the actual submit to the screen that opened the sheet.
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
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.vo.ExamPaperRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试答题卡: one cell per question, blue when answered. A tap goes back to that question in the
 * exam (through onNewIntent with backViewIndex); the submit button returns result 808.
 */
public class AnswerSheetActivity extends BaseActivity implements View.OnClickListener {

	private GridView gvQuestionNumbers;
	private TextView tvSubmitAnswers;
	private ExamPaperRespVO examPaperRespVO;
	private List<ExamQuestionRespVO> questions = new ArrayList<ExamQuestionRespVO>();
	/**
	 * Zero-based index of the question the exam screen was on; it is used only to label the title.
	 */
	private int currentPosition;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_answer_sheet);
		currentPosition = getBundle().getInt("currentPosition", 0);
		examPaperRespVO = (ExamPaperRespVO) getBundle().getSerializable("examPaperRespVO");
		// A missing paper or question list keeps the empty list, so the grid shows no cells.
		if (examPaperRespVO != null && examPaperRespVO.getExamQuestionRespList() != null) {
			questions = examPaperRespVO.getExamQuestionRespList();
		}
		// The title counts from one: a currentPosition of 4 reads "答题卡-当前 5".
		setTitle("答题卡-当前 " + (currentPosition + 1));

		gvQuestionNumbers = (GridView) findViewById(R.id.gv_question_numbers);
		tvSubmitAnswers = (TextView) findViewById(R.id.tv_submit_answers);
		tvSubmitAnswers.setOnClickListener(this);
		gvQuestionNumbers.setAdapter(new SheetAdapter());
		gvQuestionNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				backToQuestion(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_submit_answers) {
			final AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.setDisplayMsg("温馨提示", "您确定要结束考试，并提交答案？", false);
			alertDialog.setNegative("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.setPositive("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					// Result 808 carries no data, only the code.
					setResult(808);
					finish();
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * Brings the exam screen that opened this sheet back to the front with the chosen index.
	 */
	private void backToQuestion(int position) {
		Intent intent = new Intent();
		intent.setClassName(this, getFromClass());
		intent.putExtra("backViewIndex", position);
		// CLEAR_TOP with SINGLE_TOP removes the activities above an existing instance of that
		// screen and hands this intent to it through onNewIntent, instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * A question counts as answered when at least one of its options is selected; a null or empty
	 * option list counts as unanswered.
	 */
	private boolean isAnswered(ExamQuestionRespVO question) {
		if (question.getExamQuestionItemRespList() == null) {
			return false;
		}
		for (ExamQuestionItemRespVO item : question.getExamQuestionItemRespList()) {
			if (item.isSelected()) {
				return true;
			}
		}
		return false;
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
				convertView = LayoutInflater.from(AnswerSheetActivity.this).inflate(R.layout.item_answer_sheet, parent, false);
			}
			// The cell is looked up on each bind because no holder is kept in the tag.
			TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_sheet_number);
			tvNumber.setText(String.valueOf(position + 1));
			if (isAnswered(questions.get(position))) {
				tvNumber.setBackgroundColor(getResources().getColor(R.color.main_bule));
				tvNumber.setTextColor(getResources().getColor(R.color.white));
			} else {
				tvNumber.setBackgroundColor(getResources().getColor(R.color.grayd));
				tvNumber.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}
}
