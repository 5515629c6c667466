/*
 * Holds one speaker's name, read by Gson from teacher_name; toString prints it so a
 * ProductDetailBean's teacher list reads as names.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

public class SpeakerTeacher {
	private static final String FIELD_TEACHER_NAME = "teacher_name";
	
	@SerializedName(FIELD_TEACHER_NAME)
	private String mTeacherName;

	public void setTeacherName(String teacherName) {
		mTeacherName = teacherName;
	}
	
	public String getTeacherName() {
		return mTeacherName;
	}
	
	@Override
	public String toString() {
		return "teacherName = " + mTeacherName;
	}
}
