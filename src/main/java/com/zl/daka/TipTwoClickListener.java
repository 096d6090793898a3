/*
 * A TipOneClickListener that records the dismissal under stubFlagB instead of stubFlagA.
 */
package com.zl.daka;

class TipTwoClickListener extends TipOneClickListener {

	TipTwoClickListener(MainActivity activity) {
		super(activity, "stubFlagB");
	}
}
