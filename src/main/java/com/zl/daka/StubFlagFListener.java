/*
 * Same dismissal as TipOneClickListener, but stored under the stubFlagF key.
 */
package com.zl.daka;

class StubFlagFListener extends TipOneClickListener {

	StubFlagFListener(MainActivity activity) {
		super(activity, "stubFlagF");
	}
}
