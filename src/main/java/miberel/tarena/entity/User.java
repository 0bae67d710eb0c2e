/*
 * Adds a single BmobRelation field, plans, to the BmobUser account class, with a getter and
 * setter.
 */
package miberel.tarena.entity;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobRelation;

public class User extends BmobUser {
	private BmobRelation plans;

	public void setPlans(BmobRelation plans) {
		this.plans = plans;
	}

	public BmobRelation getPlans() {
		return plans;
	}

}
