/*
 * User account data: int gender plus code, name, mobile, and current and old password strings;
 * getModelType returns the base MODEL_TYPE_IGNORE.
 */
package com.android.quanxin.model;

/**
 * 用户帐户信息
 * 
 */
public class UserAccount extends BaseModel {
	
	private static final long serialVersionUID = -6866695154078542072L;
	public int gender;
	public String code, name, mobile, pwd, oldPwd;

	@Override
	public int getModelType() {
		return MODEL_TYPE_IGNORE;
	}
}
