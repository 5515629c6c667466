/*
 * Callback contract that builds the View displayed for an NLevelItem.
 */
package com.rendanor.common.nlevel;

import android.view.View;

public interface NLevelView {
	public View getView(NLevelItem item);
}
