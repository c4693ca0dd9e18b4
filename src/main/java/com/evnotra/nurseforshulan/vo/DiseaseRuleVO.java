package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A follow-up rule of a disease, grouped by department in the chooser. isCheck marks a chosen
 * rule and isShowDeptName the first rule of its department; both are screen state kept as public
 * fields.
 */
public class DiseaseRuleVO implements Serializable {

    private String ruleId;

    private String deptId;

    private String ruleName;

    private String deptName;

    public boolean isCheck;

    public boolean isShowDeptName;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
