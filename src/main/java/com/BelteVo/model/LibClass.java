/*
 * Node of a class tree: each LibClass keeps its own ClassID, a SuperClass string, ClassCatg, icon,
 * Title, Depth and SubCnt, plus a SubClass list of further LibClass nodes, so one object can carry
 * a whole subtree.
 */
package com.BelteVo.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

/**
 * 
 * @description 类别资料,上架产品分类
 * 
 */
public class LibClass extends BaseModel {
	private String ClassID;
	private String SuperClass;
	private String ClassCatg;
	private String ImageIcon;
	private String Title;
	/**
	 * Depth and SubCnt are stored exactly as set; neither is worked out from SubClass, so nothing
	 * here ties SubCnt to the list size.
	 */
	private int Depth;
	private int SubCnt;
	private List<LibClass> SubClass;

	/**
	 * isCorrect returns false for every node, whatever its fields contain.
	 */
	@Override
	public boolean isCorrect() {
		return false;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getSuperClass() {
		return SuperClass;
	}

	public void setSuperClass(String superClass) {
		SuperClass = superClass;
	}

	public String getClassCatg() {
		return ClassCatg;
	}

	public void setClassCatg(String classCatg) {
		ClassCatg = classCatg;
	}

	public String getImageIcon() {
		return ImageIcon;
	}

	public void setImageIcon(String imageIcon) {
		ImageIcon = imageIcon;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getDepth() {
		return Depth;
	}

	public void setDepth(int depth) {
		Depth = depth;
	}

	public int getSubCnt() {
		return SubCnt;
	}

	public void setSubCnt(int subCnt) {
		SubCnt = subCnt;
	}

	public List<LibClass> getSubClass() {
		return SubClass;
	}

	public void setSubClass(List<LibClass> subClass) {
		SubClass = subClass;
	}
}
