/*
 * Lists the kinds of business push message, each with a fixed display label and a hex colour
 * string. Several constants share a colour, so the colour alone does not identify a type.
 */
package com.evnotra.nurseforshulan.vo.enums;

/**
 * 业务消息推送类型枚举
 *
 */
public enum BusinessPushMessageType {
    SYSTEM("系统消息","#87D8FD"),ADD_V("+V认证消息","#FFC662"),EXPERT_CLASS_CHECK("审核消息","#A2DD78"),
    HOSPITAL_ADMIN("医院管理员","#FFC662"),DEPT_ADMIN("科室管理员","#A2DD78"),WARD_ADMIN("病区管理员","#ABAED8"),CLASS_CHECK("课程审核消息","#87D8FD"),COMMENT("评论通知","#87D8FD"),FLOWER("鲜花消息","#87D8FD");
    // 成员变量
    private final String name; 
    private final String color;
    
    // 构造方法
    private BusinessPushMessageType(String name, String color) { 
        this.name = name; 
        this.color = color;
    } 
    
	public String getName() {
		return name;
	}
	
	public String getColor() {
		return color;
	}
    
   
}
