/*
 * Pages through a set of questions, one caller-supplied view per page, binding each view to its
 * question in instantiateItem. Each question holds seven parallel slots A to G: option text,
 * letter (the live pick in quiz mode), result (correct) and selected (the submitted pick). The
 * switch helpers map an index 0 to 6 onto those slots. bindPage fills the texts, click handlers
 * and navigation. showOptions draws marks and colours, and a tap runs it again on that page.
 * Navigation, submission and header updates go through the activity.
 */
package com.evnotra.nurseforshulan.training.learned.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.learned.activity.AnalogyExaminationActivity;
import com.evnotra.nurseforshulan.vo.AnSwerInfoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 随堂测验分页
 * One page per question: viewItems[i] shows dataItems[i]. With isExamination 1 the options can be
 * picked (a multiple-choice question, type "2", toggles the tapped option; single-choice and
 * true/false questions keep only the tapped one) and the last page submits the answers through
 * the activity. Otherwise the page shows a submitted record read-only: the user's picks are
 * checked, correct options drawn blue and wrong picks red, with the correct letters below.
 */
public class ExaminationSubmitAdapter extends PagerAdapter {
    /**
     * Index i here must match slot i in the switch helpers and the i-th view in each holder array,
     * so all three hold seven entries.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Indexed by question type minus one: type 1 is single choice, 2 multiple choice and 3
     * true/false.
     */
    private static final String[] TYPE_NAMES = {"单选", "多选", "判断"};
    /**
     * 多选题
     */
    private static final String TYPE_MULTIPLE = "2";

    private AnalogyExaminationActivity activity;
    /**
     * getCount uses this list, while each page reads dataItems at the same index, so the two lists
     * need the same length and order.
     */
    private List<View> viewItems = new ArrayList<>();
    private List<AnSwerInfoVO> dataItems = new ArrayList<>();
    /**
     * Only the value 1 enables picking and submission; any other value gives the read-only review.
     */
    private int isExamination;
    /**
     * Page the header was last updated for, so repeated setPrimaryItem calls do no extra work.
     */
    private int primaryPosition = -1;

    /**
     * imgServerUrl would prefix question images; the question data here carries none, so it is not
     * used.
     */
    public ExaminationSubmitAdapter(AnalogyExaminationActivity activity, List<View> viewItems,
                                    List<AnSwerInfoVO> dataItems, String imgServerUrl, int isExamination) {
        this.activity = activity;
        if (viewItems != null) {
            this.viewItems = viewItems;
        }
        if (dataItems != null) {
            this.dataItems = dataItems;
        }
        this.isExamination = isExamination;
    }

    @Override
    public int getCount() {
        return viewItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view comes from the caller's list instead of being inflated, so a page that is
        // destroyed and created again binds the same view object a second time.
        View view = viewItems.get(position);
        bindPage(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in viewItems to be reused.
        container.removeView((View) object);
    }

    /**
     * Keeps the header in step with the page shown: in quiz mode the counter and the progress bar,
     * otherwise the title.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position == primaryPosition) {
            return;
        }
        primaryPosition = position;
        // With 10 questions, page index 2 shows 题目 3 /10 and sets progress to 100 * 3 / 10 = 30.
        int total = dataItems.size();
        if (isExamination == 1) {
            activity.setRightQuestionText("题目 " + (position + 1) + " /" + total);
            // The int cast truncates: page 3 of 7 gives 42.857, which becomes 42.
            activity.getPbQuestion().setProgress((int) (100 * ((double) (position + 1) / total)));
        } else {
            activity.setTitle("题目" + (position + 1) + "/" + total);
        }
    }

    private void bindPage(View view, final int position) {
        // The holder is stored on the view's tag, so the lookups below run only on the first bind
        // of each view.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvQuestionType = (TextView) view.findViewById(R.id.tv_question_type);
            holder.tvQuestionName = (TextView) view.findViewById(R.id.tv_question_name);
            holder.llOptions = new LinearLayout[]{
                    (LinearLayout) view.findViewById(R.id.ll_option_a),
                    (LinearLayout) view.findViewById(R.id.ll_option_b),
                    (LinearLayout) view.findViewById(R.id.ll_option_c),
                    (LinearLayout) view.findViewById(R.id.ll_option_d),
                    (LinearLayout) view.findViewById(R.id.ll_option_e),
                    (LinearLayout) view.findViewById(R.id.ll_option_f),
                    (LinearLayout) view.findViewById(R.id.ll_option_g)};
            holder.ivOptions = new ImageView[]{
                    (ImageView) view.findViewById(R.id.iv_option_a),
                    (ImageView) view.findViewById(R.id.iv_option_b),
                    (ImageView) view.findViewById(R.id.iv_option_c),
                    (ImageView) view.findViewById(R.id.iv_option_d),
                    (ImageView) view.findViewById(R.id.iv_option_e),
                    (ImageView) view.findViewById(R.id.iv_option_f),
                    (ImageView) view.findViewById(R.id.iv_option_g)};
            holder.tvOptions = new TextView[]{
                    (TextView) view.findViewById(R.id.tv_option_a),
                    (TextView) view.findViewById(R.id.tv_option_b),
                    (TextView) view.findViewById(R.id.tv_option_c),
                    (TextView) view.findViewById(R.id.tv_option_d),
                    (TextView) view.findViewById(R.id.tv_option_e),
                    (TextView) view.findViewById(R.id.tv_option_f),
                    (TextView) view.findViewById(R.id.tv_option_g)};
            holder.tvCorrectAnswer = (TextView) view.findViewById(R.id.tv_correct_answer);
            holder.tvPrevious = (TextView) view.findViewById(R.id.tv_previous);
            holder.tvNext = (TextView) view.findViewById(R.id.tv_next);
            view.setTag(holder);
        }
        // Final copy so the option listeners can redraw this page.
        final ViewHolder pageHolder = holder;
        final AnSwerInfoVO vo = dataItems.get(position);

        // parseType returns 0 for a null or non-numeric type. 0 - 1 = -1 fails the range check and
        // blanks the label, and a type of 4 also falls outside TYPE_NAMES.
        int typeIndex = parseType(vo.getQuestionType()) - 1;
        if (typeIndex >= 0 && typeIndex < TYPE_NAMES.length) {
            holder.tvQuestionType.setText(TYPE_NAMES[typeIndex]);
        } else {
            holder.tvQuestionType.setText("");
        }
        holder.tvQuestionName.setText((position + 1) + "." + vo.getQuestionName());

        for (int i = 0; i < LETTERS.length; i++) {
            String option = getOption(vo, i);
            // A null or empty option hides its row and drops its listener. A question with options
            // A to D shows four rows even on a view that earlier showed seven.
            if (option == null || option.isEmpty()) {
                holder.llOptions[i].setVisibility(View.GONE);
                holder.llOptions[i].setOnClickListener(null);
                continue;
            }
            holder.llOptions[i].setVisibility(View.VISIBLE);
            holder.tvOptions[i].setText(option);
            if (isExamination == 1) {
                // Final copy of the loop index so each listener picks its own slot.
                final int index = i;
                holder.llOptions[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changes the question's letter flags in place, then redraws only this
                        // page's marks.
                        chooseOption(vo, index);
                        showOptions(pageHolder, vo);
                    }
                });
            } else {
                // Review mode removes any listener a previous bind left on this row.
                holder.llOptions[i].setOnClickListener(null);
            }
        }
        showOptions(holder, vo);

        if (isExamination == 1) {
            holder.tvCorrectAnswer.setVisibility(View.GONE);
        } else {
            // Collects the correct letters in A to G order. For example, result flags on A and C
            // give 正确答案：AC.
            StringBuilder correct = new StringBuilder();
            for (int i = 0; i < LETTERS.length; i++) {
                if (getResult(vo, i)) {
                    correct.append(LETTERS[i]);
                }
            }
            holder.tvCorrectAnswer.setVisibility(View.VISIBLE);
            holder.tvCorrectAnswer.setText("正确答案：" + correct);
        }

        // INVISIBLE keeps the button's space in the layout. Invisible views take no taps, so the
        // first page cannot pass -1 to setCurrentView.
        holder.tvPrevious.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.tvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setCurrentView(position - 1);
            }
        });
        // The last page is index dataItems.size() - 1; with 10 questions that is index 9.
        boolean last = position >= dataItems.size() - 1;
        if (last && isExamination == 1) {
            holder.tvNext.setVisibility(View.VISIBLE);
            holder.tvNext.setText("提交");
            holder.tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the whole list, carrying the letter flags that the taps set on every
                    // page.
                    activity.uploadExamination(dataItems);
                }
            });
        } else if (last) {
            holder.tvNext.setVisibility(View.INVISIBLE);
            holder.tvNext.setOnClickListener(null);
        } else {
            holder.tvNext.setVisibility(View.VISIBLE);
            holder.tvNext.setText("下一题");
            holder.tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.setCurrentView(position + 1);
                }
            });
        }
    }

    /**
     * Draws the check marks and option colours of one page from the question's current state.
     */
    private void showOptions(ViewHolder holder, AnSwerInfoVO vo) {
        // Compares the raw type string, so only exactly "2" gets square icons and toggle
        // behaviour.
        boolean multiple = TYPE_MULTIPLE.equals(vo.getQuestionType());
        for (int i = 0; i < LETTERS.length; i++) {
            // Quiz mode shows the live pick from the letter flags; review shows the submitted pick
            // from the selected flags.
            boolean checked = isExamination == 1 ? getLetter(vo, i) : getSelected(vo, i);
            if (multiple) {
                holder.ivOptions[i].setImageResource(checked ? R.drawable.rectangle_check_icon1 : R.drawable.rectangle_uncheck_icon1);
            } else {
                holder.ivOptions[i].setImageResource(checked ? R.drawable.circle_check_icon2 : R.drawable.circle_check_icon1);
            }
            int color;
            // In quiz mode only the pick matters: picked options are blue and the rest grey. In
            // review, correct options are blue, wrong picks red and the rest grey.
            if (isExamination == 1) {
                color = checked ? R.color.main_bule : R.color.black_font3;
            } else if (getResult(vo, i)) {
                color = R.color.main_bule;
            } else if (checked) {
                color = R.color.exam_sheet_wrong;
            } else {
                color = R.color.black_font3;
            }
            holder.tvOptions[i].setTextColor(activity.getResources().getColor(color));
        }
    }

    private void chooseOption(AnSwerInfoVO vo, int index) {
        // Multiple choice flips only the tapped slot. Any other type sets the tapped slot and
        // clears the other six; for example, tapping C leaves only letterC true.
        if (TYPE_MULTIPLE.equals(vo.getQuestionType())) {
            setLetter(vo, index, !getLetter(vo, index));
        } else {
            for (int i = 0; i < LETTERS.length; i++) {
                setLetter(vo, i, i == index);
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text, so both end up
     * as 0.
     */
    private int parseType(String type) {
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String getOption(AnSwerInfoVO vo, int i) {
        switch (i) {
            case 0: return vo.getOptionA();
            case 1: return vo.getOptionB();
            case 2: return vo.getOptionC();
            case 3: return vo.getOptionD();
            case 4: return vo.getOptionE();
            case 5: return vo.getOptionF();
            // Every index from 6 up maps to G; the callers pass only 0 to 6 from loops bounded by
            // LETTERS.
            default: return vo.getOptionG();
        }
    }

    private boolean getLetter(AnSwerInfoVO vo, int i) {
        switch (i) {
            case 0: return vo.getLetterA();
            case 1: return vo.getLetterB();
            case 2: return vo.getLetterC();
            case 3: return vo.getLetterD();
            case 4: return vo.getLetterE();
            case 5: return vo.getLetterF();
            default: return vo.getLetterG();
        }
    }

    private void setLetter(AnSwerInfoVO vo, int i, boolean letter) {
        switch (i) {
            case 0: vo.setLetterA(letter); break;
            case 1: vo.setLetterB(letter); break;
            case 2: vo.setLetterC(letter); break;
            case 3: vo.setLetterD(letter); break;
            case 4: vo.setLetterE(letter); break;
            case 5: vo.setLetterF(letter); break;
            default: vo.setLetterG(letter); break;
        }
    }

    private boolean getResult(AnSwerInfoVO vo, int i) {
        switch (i) {
            case 0: return vo.getResultA();
            case 1: return vo.getResultB();
            case 2: return vo.getResultC();
            case 3: return vo.getResultD();
            case 4: return vo.getResultE();
            case 5: return vo.getResultF();
            default: return vo.getResultG();
        }
    }

    private boolean getSelected(AnSwerInfoVO vo, int i) {
        switch (i) {
            case 0: return vo.getSelectedA();
            case 1: return vo.getSelectedB();
            case 2: return vo.getSelectedC();
            case 3: return vo.getSelectedD();
            case 4: return vo.getSelectedE();
            case 5: return vo.getSelectedF();
            default: return vo.getSelectedG();
        }
    }

    private class ViewHolder {
        TextView tvQuestionType;
        TextView tvQuestionName;
        LinearLayout[] llOptions;
        ImageView[] ivOptions;
        TextView[] tvOptions;
        TextView tvCorrectAnswer;
        TextView tvPrevious;
        TextView tvNext;
    }
}
