/*
 * Holds one question's text, type, explanation, answer and score strings, plus seven parallel
 * groups of fields, one group for each choice letter from A to G. Each group has the same seven
 * members: the choice text, two string identifiers, an int and three booleans. Every member is
 * read and written through its own getter and setter pair, with no array or loop tying the letters
 * together, so code that walks all choices must name each letter in turn. The string members of
 * every group start as empty strings and the int and booleans start at 0 and false, so an unused
 * letter reads as empty rather than null.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One question of the quiz pager with its choices A to G. optionX is the text, selectNoX,
 * selectIdX and hiddenNoX identify the choice for posting, resultX and selectedX come from a
 * past attempt, letterX is the user's pick on this page.
 */
public class AnSwerInfoVO implements Serializable {

    /**
     * A string identifier, kept apart from the long subjectid; nothing here ties the two together,
     * so callers must set both if both are read.
     */
    private String questionId;

    private String questionName;

    /**
     * Free-form text with no check against known values, and null until set, so comparisons
     * against it must tolerate null.
     */
    private String questionType;

    private String questionFor;

    private String analysis;

    /**
     * A single string for the whole question, separate from the per-letter result flags; the class
     * does not keep the two in agreement.
     */
    private String correctAnswer;

    /**
     * Kept as text, so arithmetic needs parsing by the caller, and Integer.parseInt on the unset
     * null value throws NumberFormatException.
     */
    private String score;

    /**
     * The underscore is part of the bean property name, so getOption_type and setOption_type are
     * the accessor names that reflection-based mappers see.
     */
    private String option_type;

    /**
     * 题目序号
     */
    private int no;

    /**
     * 题目id
     */
    private long subjectid;

    private String paperId;

    /**
     * 选项A的文字，没有该选项时为空串
     */
    private String optionA = "";

    /**
     * Defaults to an empty string, like every string member of each letter group, so its getter
     * yields null only after null has been passed to the setter.
     */
    private String selectNoA = "";

    /**
     * A string, while hiddenNoA is an int; the two are independent fields and neither is derived
     * from the other.
     */
    private String selectIdA = "";

    /**
     * Defaults to 0, so this field alone cannot tell an unset group from one explicitly set to 0.
     */
    private int hiddenNoA;

    /**
     * Defaults to false and changes only through its setter, so false also covers letters that
     * were never filled in.
     */
    private boolean resultA;

    /**
     * Kept apart from letterA: the class stores both flags without linking them, so changing one
     * never changes the other.
     */
    private boolean selectedA;

    /**
     * 用户是否选了A
     */
    private boolean letterA;

    /**
     * Group B repeats group A member for member, so any change to one letter's fields has to be
     * made in all seven groups and in each group's fourteen accessors.
     */
    private String optionB = "";

    private String selectNoB = "";

    private String selectIdB = "";

    private int hiddenNoB;

    private boolean resultB;

    private boolean selectedB;

    /**
     * Each letter flag is an independent boolean, so several letters can be true at once; nothing
     * here enforces a single pick.
     */
    private boolean letterB;

    private String optionC = "";

    private String selectNoC = "";

    private String selectIdC = "";

    private int hiddenNoC;

    private boolean resultC;

    private boolean selectedC;

    private boolean letterC;

    private String optionD = "";

    private String selectNoD = "";

    private String selectIdD = "";

    private int hiddenNoD;

    private boolean resultD;

    private boolean selectedD;

    private boolean letterD;

    private String optionE = "";

    private String selectNoE = "";

    private String selectIdE = "";

    private int hiddenNoE;

    private boolean resultE;

    private boolean selectedE;

    private boolean letterE;

    private String optionF = "";

    private String selectNoF = "";

    private String selectIdF = "";

    private int hiddenNoF;

    private boolean resultF;

    private boolean selectedF;

    private boolean letterF;

    /**
     * Group G is the last one, so a question with more than seven choices has no fields to hold
     * the extra ones.
     */
    private String optionG = "";

    private String selectNoG = "";

    private String selectIdG = "";

    private int hiddenNoG;

    private boolean resultG;

    private boolean selectedG;

    private boolean letterG;

    /**
     * Returns null until set, because questionId has no initializer, unlike the option strings.
     */
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionFor() {
        return questionFor;
    }

    public void setQuestionFor(String questionFor) {
        this.questionFor = questionFor;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOption_type() {
        return option_type;
    }

    public void setOption_type(String option_type) {
        this.option_type = option_type;
    }

    /**
     * The ordinal defaults to 0, so an instance whose number was never set reports position 0.
     */
    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public long getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(long subjectid) {
        this.subjectid = subjectid;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    /**
     * Returns the stored text unchanged, which is the empty-string default when no setter has run.
     */
    public String getOptionA() {
        return optionA;
    }

    /**
     * Accepts null without complaint and replaces the empty default, so readers must still check
     * for null after a null has been passed in.
     */
    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getSelectNoA() {
        return selectNoA;
    }

    public void setSelectNoA(String selectNoA) {
        this.selectNoA = selectNoA;
    }

    public String getSelectIdA() {
        return selectIdA;
    }

    public void setSelectIdA(String selectIdA) {
        this.selectIdA = selectIdA;
    }

    public int getHiddenNoA() {
        return hiddenNoA;
    }

    public void setHiddenNoA(int hiddenNoA) {
        this.hiddenNoA = hiddenNoA;
    }

    /**
     * Boolean accessors use the get prefix instead of is; JavaBeans introspection accepts both for
     * boolean, but code that looks only for isResultA will not find this one.
     */
    public boolean getResultA() {
        return resultA;
    }

    public void setResultA(boolean resultA) {
        this.resultA = resultA;
    }

    public boolean getSelectedA() {
        return selectedA;
    }

    public void setSelectedA(boolean selectedA) {
        this.selectedA = selectedA;
    }

    /**
     * Reports the flag the setter last stored, which is false both when the letter was not picked
     * and when it was never set.
     */
    public boolean getLetterA() {
        return letterA;
    }

    public void setLetterA(boolean letterA) {
        this.letterA = letterA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getSelectNoB() {
        return selectNoB;
    }

    public void setSelectNoB(String selectNoB) {
        this.selectNoB = selectNoB;
    }

    public String getSelectIdB() {
        return selectIdB;
    }

    public void setSelectIdB(String selectIdB) {
        this.selectIdB = selectIdB;
    }

    public int getHiddenNoB() {
        return hiddenNoB;
    }

    public void setHiddenNoB(int hiddenNoB) {
        this.hiddenNoB = hiddenNoB;
    }

    public boolean getResultB() {
        return resultB;
    }

    public void setResultB(boolean resultB) {
        this.resultB = resultB;
    }

    public boolean getSelectedB() {
        return selectedB;
    }

    public void setSelectedB(boolean selectedB) {
        this.selectedB = selectedB;
    }

    public boolean getLetterB() {
        return letterB;
    }

    public void setLetterB(boolean letterB) {
        this.letterB = letterB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getSelectNoC() {
        return selectNoC;
    }

    public void setSelectNoC(String selectNoC) {
        this.selectNoC = selectNoC;
    }

    public String getSelectIdC() {
        return selectIdC;
    }

    public void setSelectIdC(String selectIdC) {
        this.selectIdC = selectIdC;
    }

    public int getHiddenNoC() {
        return hiddenNoC;
    }

    public void setHiddenNoC(int hiddenNoC) {
        this.hiddenNoC = hiddenNoC;
    }

    public boolean getResultC() {
        return resultC;
    }

    public void setResultC(boolean resultC) {
        this.resultC = resultC;
    }

    public boolean getSelectedC() {
        return selectedC;
    }

    public void setSelectedC(boolean selectedC) {
        this.selectedC = selectedC;
    }

    public boolean getLetterC() {
        return letterC;
    }

    public void setLetterC(boolean letterC) {
        this.letterC = letterC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getSelectNoD() {
        return selectNoD;
    }

    public void setSelectNoD(String selectNoD) {
        this.selectNoD = selectNoD;
    }

    public String getSelectIdD() {
        return selectIdD;
    }

    public void setSelectIdD(String selectIdD) {
        this.selectIdD = selectIdD;
    }

    public int getHiddenNoD() {
        return hiddenNoD;
    }

    public void setHiddenNoD(int hiddenNoD) {
        this.hiddenNoD = hiddenNoD;
    }

    public boolean getResultD() {
        return resultD;
    }

    public void setResultD(boolean resultD) {
        this.resultD = resultD;
    }

    public boolean getSelectedD() {
        return selectedD;
    }

    public void setSelectedD(boolean selectedD) {
        this.selectedD = selectedD;
    }

    public boolean getLetterD() {
        return letterD;
    }

    public void setLetterD(boolean letterD) {
        this.letterD = letterD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getSelectNoE() {
        return selectNoE;
    }

    public void setSelectNoE(String selectNoE) {
        this.selectNoE = selectNoE;
    }

    public String getSelectIdE() {
        return selectIdE;
    }

    public void setSelectIdE(String selectIdE) {
        this.selectIdE = selectIdE;
    }

    public int getHiddenNoE() {
        return hiddenNoE;
    }

    public void setHiddenNoE(int hiddenNoE) {
        this.hiddenNoE = hiddenNoE;
    }

    public boolean getResultE() {
        return resultE;
    }

    public void setResultE(boolean resultE) {
        this.resultE = resultE;
    }

    public boolean getSelectedE() {
        return selectedE;
    }

    public void setSelectedE(boolean selectedE) {
        this.selectedE = selectedE;
    }

    public boolean getLetterE() {
        return letterE;
    }

    public void setLetterE(boolean letterE) {
        this.letterE = letterE;
    }

    public String getOptionF() {
        return optionF;
    }

    public void setOptionF(String optionF) {
        this.optionF = optionF;
    }

    public String getSelectNoF() {
        return selectNoF;
    }

    public void setSelectNoF(String selectNoF) {
        this.selectNoF = selectNoF;
    }

    public String getSelectIdF() {
        return selectIdF;
    }

    public void setSelectIdF(String selectIdF) {
        this.selectIdF = selectIdF;
    }

    public int getHiddenNoF() {
        return hiddenNoF;
    }

    public void setHiddenNoF(int hiddenNoF) {
        this.hiddenNoF = hiddenNoF;
    }

    public boolean getResultF() {
        return resultF;
    }

    public void setResultF(boolean resultF) {
        this.resultF = resultF;
    }

    public boolean getSelectedF() {
        return selectedF;
    }

    public void setSelectedF(boolean selectedF) {
        this.selectedF = selectedF;
    }

    public boolean getLetterF() {
        return letterF;
    }

    public void setLetterF(boolean letterF) {
        this.letterF = letterF;
    }

    public String getOptionG() {
        return optionG;
    }

    public void setOptionG(String optionG) {
        this.optionG = optionG;
    }

    public String getSelectNoG() {
        return selectNoG;
    }

    public void setSelectNoG(String selectNoG) {
        this.selectNoG = selectNoG;
    }

    public String getSelectIdG() {
        return selectIdG;
    }

    public void setSelectIdG(String selectIdG) {
        this.selectIdG = selectIdG;
    }

    public int getHiddenNoG() {
        return hiddenNoG;
    }

    /**
     * Takes any int, negative values included, because no range is checked.
     */
    public void setHiddenNoG(int hiddenNoG) {
        this.hiddenNoG = hiddenNoG;
    }

    public boolean getResultG() {
        return resultG;
    }

    public void setResultG(boolean resultG) {
        this.resultG = resultG;
    }

    public boolean getSelectedG() {
        return selectedG;
    }

    public void setSelectedG(boolean selectedG) {
        this.selectedG = selectedG;
    }

    public boolean getLetterG() {
        return letterG;
    }

    /**
     * Like every setter here, it only stores the value; no listener is notified, so a view that
     * shows this question must be refreshed by the caller.
     */
    public void setLetterG(boolean letterG) {
        this.letterG = letterG;
    }
}
