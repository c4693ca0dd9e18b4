/*
 * Extends PatientInhospitalInfo with display data for one stay: a name, week text, bed name, three
 * Integer statuses for the evaluation, review and readmission steps, and a showDate flag.
 */
package com.evnotra.nurseforshulan.vo;

public class PatientInhospitalInfoDetail extends PatientInhospitalInfo{

    private static final long serialVersionUID = 1L;
    private String name;
    private String weekStr;
    private String bedName;
    // 出院评估状态
    private Integer srvPaperStatus;
    // 出院复查状态
    private Integer fuPaperStatus;
    // 再次入院状态
    private Integer reinHospitalStatus;

    private boolean showDate;

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    /**
     * Overrides the inherited getter to return this class's own name field, so code holding a
     * PatientInhospitalInfo reference sees the value passed to this class's setName.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    /**
     * Integer status that is null until set; callers unboxing it to int must check for null first,
     * as with the other two status getters.
     */
    public Integer getSrvPaperStatus() {
        return srvPaperStatus;
    }

    public void setSrvPaperStatus(Integer srvPaperStatus) {
        this.srvPaperStatus = srvPaperStatus;
    }

    public Integer getFuPaperStatus() {
        return fuPaperStatus;
    }

    public void setFuPaperStatus(Integer fuPaperStatus) {
        this.fuPaperStatus = fuPaperStatus;
    }

    public Integer getReinHospitalStatus() {
        return reinHospitalStatus;
    }

    public void setReinHospitalStatus(Integer reinHospitalStatus) {
        this.reinHospitalStatus = reinHospitalStatus;
    }
}
